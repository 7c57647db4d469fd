// The calendars that the generated HTML calls: getDateString(input, oCalendarChs) and
// getDateStringTime(input, oCalendarChsTime) let the user pick a date (or date and time) into the
// input; fooCalendar.getToday() answers today as yyyy-mm-dd.
function Calendar(bTime) {
  this.bTime = bTime;
}
Calendar.prototype.getToday = function () {
  var d = new Date();
  return d.getFullYear() + '-' + ('0' + (d.getMonth() + 1)).slice(-2) + '-' + ('0' + d.getDate()).slice(-2);
};
// Opens a browser date (or date-time) picker under the input; the chosen value goes into the
// input, and the input's onpropertychange handler (which the generated HTML uses to copy it on)
// runs as it would have in the browsers the page was written for.
Calendar.prototype.show = function (obj) {
  var old = document.getElementById('calendar2div');
  if (old) old.parentNode.removeChild(old);
  var div = document.createElement('div'), r = obj.getBoundingClientRect(), cal = this;
  div.id = 'calendar2div';
  div.className = 'typelistdlg';
  div.style.position = 'absolute';
  div.style.left = (r.left + window.pageXOffset) + 'px';
  div.style.top = (r.bottom + window.pageYOffset) + 'px';
  div.innerHTML = '<input type="' + (this.bTime ? 'datetime-local' : 'date') + '">';
  div.firstChild.onchange = function () {
    obj.value = this.value.replace('T', ' ') + (cal.bTime && this.value.length == 16 ? ':00' : '');
    div.parentNode.removeChild(div);
    var code = obj.getAttribute('onpropertychange');
    if (code) new Function(code).call(obj);
  };
  document.body.appendChild(div);
  div.firstChild.focus();
};
var oCalendarChs = new Calendar(false);
var oCalendarChsTime = new Calendar(true);
var fooCalendar = oCalendarChs;
function getDateString(obj, cal) {
  cal.show(obj);
}
function getDateStringTime(obj, cal) {
  cal.show(obj);
}
