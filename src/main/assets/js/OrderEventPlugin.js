// The confirmation page carries its order as JSON in <script type="application/json" id="sb-order">;
// the app turns it into the purchase analytics event.
(function () {
  var order = document.getElementById('sb-order');
  if (order) {
    SBOrderEvent.parseOrderEvent(order.textContent);
  }
})();
