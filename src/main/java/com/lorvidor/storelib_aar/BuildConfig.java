package com.lorvidor.storelib_aar;

public final class BuildConfig {
}
