// Stand-in for EasyPhotos (com.huantansheng.easyphotos, not served by any registry):
// the image loader handed to the album; this stand-in's album (the system picker) does not use it.
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
