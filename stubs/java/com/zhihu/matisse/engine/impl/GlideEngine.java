// Stand-in for Matisse's GlideEngine: only passed to imageEngine(), never used to load.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
