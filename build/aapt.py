"""Unpacks the AARs Maven copied to target/aars (their classes into target/aar-classes and target/classes), mends their
res where it is written for aapt2, and links src/main/res with them through Debian's aapt (aapt1)
into R.java for every package and the resource APK that Robolectric loads."""
import glob, os, re, shutil, subprocess, zipfile

T = 'target'
A = T + '/aar'
shutil.rmtree(A, ignore_errors=True)
shutil.rmtree(T + '/generated-sources/r', ignore_errors=True)
shutil.rmtree(T + '/aar-classes', ignore_errors=True)
os.makedirs(T + '/generated-sources/r')
res, pkgs = [], []


def unjar(data):
    with zipfile.ZipFile(data) as z:
        z.extractall(T + '/aar-classes', [n for n in z.namelist() if not n.startswith('META-INF/')])


def mend(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'"@id/', '"@+id/', text)

    def styleable(m):
        seen = set()

        def attr(a):
            name = a.group(1)
            if name in seen:
                return ''
            seen.add(name)
            return re.sub(r'\s+format="[^"]*"', '', a.group(0)) if name.startswith('android:') else a.group(0)
        return re.sub(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', attr, m.group(0), flags=re.S)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)


for aar in sorted(glob.glob(T + '/aars/*.aar')):
    d = A + '/' + os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        z.extractall(d)
    for jar in [d + '/classes.jar'] + glob.glob(d + '/libs/*.jar'):
        if os.path.exists(jar):
            unjar(jar)
    for f in glob.glob(d + '/res/*/*.xml'):
        with open(f, encoding='utf-8') as fh:
            text = fh.read()
        with open(f, 'w', encoding='utf-8') as fh:
            fh.write(mend(text))
    if os.path.isdir(d + '/res'):
        res += ['-S', d + '/res']
    if os.path.exists(d + '/R.txt') and os.path.getsize(d + '/R.txt'):
        with open(d + '/AndroidManifest.xml', encoding='utf-8') as fh:
            pkgs.append(re.search(r'package="([^"]+)"', fh.read()).group(1))

shutil.copytree(T + '/aar-classes', T + '/classes', dirs_exist_ok=True)
subprocess.run(['aapt', 'package', '-f', '-m', '--no-crunch', '--auto-add-overlay', '--no-version-vectors',
                '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res'] + res +
               ['-A', 'src/main/assets', '-I', '/usr/share/android-framework-res/framework-res.apk',
                '--extra-packages', ':'.join(pkgs), '-J', T + '/generated-sources/r',
                '-F', T + '/resources.ap_'], check=True)
