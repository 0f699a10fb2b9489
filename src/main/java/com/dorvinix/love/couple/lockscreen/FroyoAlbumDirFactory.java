/*
 * Resolves an album folder, named by the argument, inside the device's shared public Pictures
 * directory on external storage.
 */
package com.dorvinix.love.couple.lockscreen;

import android.os.Environment;

import java.io.File;

public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {
	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				albumName);
	}
}
