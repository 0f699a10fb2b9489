/*
 * Resolves an album name to a path under the external storage root plus "/dcim/". The File object
 * is only built, and nothing is created on disk.
 */
package com.dorvinix.love.couple.lockscreen;

import android.os.Environment;

import java.io.File;

public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {

	private static final String CAMERA_DIR = "/dcim/";

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStorageDirectory()
				+ CAMERA_DIR + albumName);
	}
}
