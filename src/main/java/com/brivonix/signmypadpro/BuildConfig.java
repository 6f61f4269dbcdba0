package com.brivonix.signmypadpro;

public final class BuildConfig {
}
