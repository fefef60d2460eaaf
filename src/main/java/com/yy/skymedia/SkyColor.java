package com.yy.skymedia;

public final class SkyColor {
}
