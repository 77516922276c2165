// Tells the app how many close buttons the page draws itself (elements marked data-close-button).
SBCloseButton.hasCloseButton(document.querySelectorAll('[data-close-button]').length);
