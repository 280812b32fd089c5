package com.lorvidor.storelib;

public final class BuildConfig {
}
