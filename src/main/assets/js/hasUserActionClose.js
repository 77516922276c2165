// True when the page closes itself on the user's action (it has a "defer" element), false when
// the app is to close it.
document.getElementById('defer') !== null;
