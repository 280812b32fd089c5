package com.lorvidor.util;

public class FloatWindow {
}
