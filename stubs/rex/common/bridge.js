var v=2;
