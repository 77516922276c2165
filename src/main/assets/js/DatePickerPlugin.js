// Month fields (input type="month") open the app's month/year picker; its choice comes back
// through SBDatePicker.onDatePickerClosed as the field's yyyy-mm value.
(function () {
  var field = null;
  window.SBDatePicker = {
    onDatePickerClosed: function (date) {
      if (field) {
        var month = date.getMonth() + 1;
        field.value = date.getFullYear() + '-' + (month < 10 ? '0' : '') + month;
        field.dispatchEvent(new Event('change', {bubbles: true}));
      }
    }
  };
  var fields = document.querySelectorAll('input[type="month"]');
  for (var i = 0; i < fields.length; i++) {
    fields[i].addEventListener('click', function (event) {
      event.preventDefault();
      field = this;
      var parts = (this.value || '').split('-');
      var date = parts.length == 2 ? new Date(parts[0], parts[1] - 1, 1) : new Date();
      SBDatePickerNative.showDatePicker(date.getTime());
    });
  }
})();
