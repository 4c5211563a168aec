function put(id,v){document.getElementById(id).innerText=v}
function setCompany(v){put('company',v)}
function textModify(v){put('app',v)}
function setQQ(v){put('qq',v)}
function setVipContent(v){put('vip',v)}
function setqq(v){put('sqq',v)}
