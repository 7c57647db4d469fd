// The functions and objects that the generated HTML and script (DataGrid, MiniList, QueryPage,
// the backup list) call and that they do not define themselves.

// The application's root ("http://host/logs/"), taken from this script's own address.
var g_apppath = document.currentScript.src.replace(/inc\/face\.js.*$/, '');

// The message box that DataGrid fills with repstr(g_msgtemplet, "message_content", text).
var g_msgtemplet = '<table border="0" cellpadding="0" cellspacing="0"><tr>'
  + '<td width="4"><img style="display:block" src="' + g_apppath + 'images/lry.gif" width="4" height="21"></td>'
  + '<td align="left" bgcolor="#FFD363">message_content</td>'
  + '<td><img style="display:block" src="' + g_apppath + 'images/rry.gif" width="4" height="21"></td></tr></table>';

function createXMLHttpRequest() {
  return window.XMLHttpRequest ? new XMLHttpRequest() : new ActiveXObject('Microsoft.XMLHTTP');
}

// Replaces every occurrence of find in str.
function repstr(str, find, replace) {
  return String(str).split(find).join(replace);
}

function trim(str) {
  return str == null ? '' : String(str).replace(/^\s+|\s+$/g, '');
}

// As Tools.HtmlEncode: & " < > as entities.
function htmlencode(str) {
  return String(str).replace(/&/g, '&amp;').replace(/"/g, '&quot;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
}

// As Tools.fn_chk_to_script: backslash before \ ' " for a quoted script string.
function fn_chk_to_script(str) {
  return String(str).replace(/\\/g, '\\\\').replace(/'/g, "\\'").replace(/"/g, '\\"');
}

// As Tools.fn_chk_to_html: ' " < > as entities, line breaks as <br>.
function fn_chk_to_html(str) {
  return String(str).replace(/'/g, '&#039;').replace(/"/g, '&quot;').replace(/>/g, '&gt;').replace(/</g, '&lt;').replace(/\r\n/g, '<br>');
}

// DataGrid passes the failure message through this before putting it into a quoted script
// argument inside an href: the same escaping as above for the script string and the attribute.
function c3439(str) {
  return htmlencode(fn_chk_to_script(str));
}

// Shows a failure's details (who, where and the program's version with the message).
function showErrmsgBox(userid, kind, modal, version, msg) {
  alert(msg + '\n\n(' + version + ', ' + userid + ')');
}

// The first DataGrid's number on the page, or the one last paged or sorted.
function firstDatagrid() {
  if (typeof g_dgidDatagrid != 'undefined' && g_dgidDatagrid) return g_dgidDatagrid;
  var fm = document.querySelector('form[id^="fmDatagrid_"]');
  return fm ? fm.id.substring(11) : null;
}

// A small dialog (id) over the page, at left, holding html.
function popDlg(id, left, html) {
  var div = document.getElementById(id) || document.body.appendChild(document.createElement('div'));
  div.id = id;
  div.className = 'typelistdlg';
  div.style.position = 'absolute';
  div.style.left = left;
  div.style.top = (window.pageYOffset + 100) + 'px';
  div.style.padding = '10px';
  div.innerHTML = html;
}

// The more-functions menu's "export to Excel": a dialog with the template's fields (Translator
// matches their ids) and the related sections that the related-menu string rm names; its button
// sends the grid's query, the chosen columns and sections and the ticked rows to report_response.
function xlsdlg(dgid, op, templet, model, appname, rm) {
  var x = createXMLHttpRequest();
  x.open('GET', appname + '/setting_response?op=GetFields&module=' + model, true);
  x.onreadystatechange = function () {
    if (x.readyState != 4 || x.status != 200) return;
    var f = new DOMParser().parseFromString(x.responseText, 'text/xml').getElementsByTagName('field'), h = '导出字段<br>';
    for (var i = 0; i < f.length; i++)
      h += '<label><input type="checkbox" name="xlscol" checked value="' + f[i].getAttribute('id') + '">' + htmlencode(f[i].textContent) + '</label> ';
    var rel = {prj: 2, acc: 3, con: 4, sch: 5}, arm = (rm || '').split('##');
    h += '<br>相关信息<br>';
    for (var j = 0; j + 1 < arm.length; j += 5)
      if (rel[arm[j].split('_')[1]]) h += '<label><input type="checkbox" name="xlsrel" value="' + rel[arm[j].split('_')[1]] + '">' + htmlencode(arm[j + 1]) + '</label> ';
    popDlg('xlsdlg', '20%', h + '<br><input type="button" value="导出" onclick="xlsSubmit(\'' + dgid + '\',\'' + op + '\',\'' + templet + '\',\'' + model + '\',\'' + appname + '\')">'
      + ' <input type="button" value="取消" onclick="document.body.removeChild(this.parentNode)">');
  };
  x.send(null);
}

function xlsSubmit(dgid, op, templet, model, appname) {
  var src = document.getElementById('fmDatagrid_' + dgid), fm = document.getElementById('fmDatareport_' + dgid);
  var names = ['kind', 'empid', 'qfld', 'qtype', 'qvalue', 'sort', 'direction', 'condition'];
  for (var i = 0; i < names.length; i++) fm[names[i]].value = src[names[i]].value;
  var cols = ',', rels = ',', c = document.getElementsByName('xlscol'), r = document.getElementsByName('xlsrel');
  for (var k = 0; k < c.length; k++) if (c[k].checked) cols += c[k].value + ',';
  for (var l = 0; l < r.length; l++) if (r[l].checked) rels += r[l].value + ',';
  fm.cols.value = cols;
  fm.relmodel.value = rels;
  fm.op.value = op;
  fm.templet.value = templet;
  fm.model.value = model;
  fm.setids.value = document.getElementById('fmPage_' + dgid).page_setids.value;
  fm.method = 'post';
  fm.action = appname + '/report_response';
  document.body.removeChild(document.getElementById('xlsdlg'));
  fm.submit();
}

// The more-functions menu's "change owner": picks an employee and makes them the owner of the
// rows ticked in the grid (dataview_response op=batch), then reloads the grid.
function ownerDlg() {
  var dgid = firstDatagrid(), ids = document.getElementById('fmPage_' + dgid).page_setids.value;
  if (ids.replace(/,/g, '') == '') { alert('请先选择要变更负责人的记录！'); return; }
  var x = createXMLHttpRequest();
  x.open('GET', g_apppath + 'employee_response?op=getAllEmployee', true);
  x.onreadystatechange = function () {
    if (x.readyState != 4 || x.status != 200) return;
    var emps = new DOMParser().parseFromString(x.responseText, 'text/xml').getElementsByTagName('employee'), h = '变更负责人为 <select id="ownersel">';
    for (var i = 0; i < emps.length; i++)
      h += '<option value="' + emps[i].getAttribute('id') + '">' + htmlencode(emps[i].textContent) + '</option>';
    popDlg('ownerdlg', '30%', h + '</select> <input type="button" value="确定" onclick="ownerSave(\'' + dgid + '\')">'
      + ' <input type="button" value="取消" onclick="document.body.removeChild(this.parentNode)">');
  };
  x.send(null);
}

function ownerSave(dgid) {
  var fm = document.getElementById('fmDatagrid_' + dgid), prefix = {2: 'prj', 3: 'acc', 4: 'con', 5: 'sch'}[fm.model.value];
  var param = 'op=batch&model=' + fm.model.value + '&kind=' + fm.kind.value + '&empid=' + fm.empid.value
    + '&qfld=' + encodeURIComponent(fm.qfld.value) + '&qtype=' + fm.qtype.value + '&qvalue=' + encodeURIComponent(fm.qvalue.value)
    + '&bfld=' + prefix + '_owner&bvalue=' + document.getElementById('ownersel').value
    + '&setids=' + document.getElementById('fmPage_' + dgid).page_setids.value;
  document.body.removeChild(document.getElementById('ownerdlg'));
  var x = createXMLHttpRequest();
  x.open('POST', g_apppath + 'dataview_response', true);
  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  x.onreadystatechange = function () {
    if (x.readyState != 4 || x.status != 200) return;
    var msg = new DOMParser().parseFromString(x.responseText, 'text/xml').getElementsByTagName('message');
    document.getElementById('divMsg').innerHTML = repstr(g_msgtemplet, 'message_content', msg.length ? htmlencode(msg[0].textContent) : '');
    Review(dgid, fm.model.value, fm.kind.value, fm.qfld.value, fm.qtype.value, fm.qvalue.value, fm.sort.value, fm.direction.value);
  };
  x.send(param);
}

// Shows one record (dataview_response op=view) in the page's trDataView, each field with its value
// (owners and the account of a contact by name). The page names its record type and template in
// g_model and g_templet.
function ViewObject(kind, id, model) {
  var x = createXMLHttpRequest();
  x.open('POST', g_apppath + 'dataview_response', true);
  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  x.onreadystatechange = function () {
    if (x.readyState != 4 || x.status != 200) return;
    var f = new DOMParser().parseFromString(x.responseText, 'text/xml').documentElement.childNodes, h = '<table class="ThinInput" width="100%">';
    for (var i = 0; i < f.length; i++) {
      if (f[i].nodeType != 1 || f[i].nodeName == 'permission' || f[i].nodeName == 'important') continue;
      var desc = f[i].getAttribute('desc');
      h += '<tr><td width="30%">' + f[i].nodeName + '</td><td>'
        + htmlencode(desc != null ? trim(desc.replace(/^,|,$/g, '')) : f[i].textContent) + '</td></tr>';
    }
    var v = document.getElementById('trDataView');
    v.innerHTML = h + '</table>';
    v.style.display = '';
  };
  x.send('op=view&kind=' + kind + '&objid=' + id + '&model=' + (model || g_model) + '&templet=' + g_templet);
}

// The mini list's click on an item: a record (type 1) becomes the list's current record and is
// shown; an option of a field (name) lists the records that have it.
function showdetail(mlid, id, name, type, text, isshowdiv) {
  var fm = document.getElementById('fmMinilist_' + mlid);
  fm.g_objectid.value = id;
  if (type == '1') {
    if (id && id != '0') ViewObject('1', id, g_model);
  } else {
    fm.g_curpage.value = 0;
    getTypeListDescription(mlid, '0', '1', String(g_model), fm.g_kind.value, '4', '', name + '##' + text, '', '');
  }
}

// Shows the record list (trDataGrid) in place of a record's view (trDataView, trDataRelated).
function showList() {
  var ids = ['trDataGrid', 'trDataView', 'trDataRelated'];
  for (var i = 0; i < ids.length; i++) {
    var e = document.getElementById(ids[i]);
    if (e) e.style.display = i == 0 ? '' : 'none';
  }
}

// The restore button of the backup list: the restore takes a while, so the page shows it waits.
function bb() {
  document.body.style.cursor = 'wait';
}
