/*
 * Abstract contract that maps an album name to its storage directory.
 */
package com.dorvinix.love.couple.lockscreen;

import java.io.File;

abstract class AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);
}
