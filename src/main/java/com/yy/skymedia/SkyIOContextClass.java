package com.yy.skymedia;

public interface SkyIOContextClass {
}
