package app.handwriting.trace;
