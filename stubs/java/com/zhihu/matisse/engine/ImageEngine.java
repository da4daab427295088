// Stand-in for Matisse's ImageEngine (the device's picker loads its own thumbnails).
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
