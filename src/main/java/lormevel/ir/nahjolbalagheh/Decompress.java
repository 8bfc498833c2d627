/*
 * Reads the zip at zipFile entry by entry and writes each entry under location. Directory entries
 * get their folders made, and file entries get their parent folders made first. Any exception is
 * logged and ends the extraction.
 */
package lormevel.ir.nahjolbalagheh;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of a zip file under a location, making folders as needed.
 */
public class Decompress {
	private String zipFile;
	private String location;

	public Decompress(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	public void unzip() {
		try {
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry ze;
			// Each file entry is copied in 8 KB chunks until read returns -1 at the end of that
			// entry.
			byte[] buffer = new byte[8192];
			while ((ze = zin.getNextEntry()) != null) {
				File target = new File(location, ze.getName());
				if (ze.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					FileOutputStream fout = new FileOutputStream(target);
					int read;
					while ((read = zin.read(buffer)) != -1) {
						fout.write(buffer, 0, read);
					}
					fout.close();
				}
				zin.closeEntry();
			}
			zin.close();
		} catch (Exception e) {
			Log.e("Decompress", "unzip", e);
		}
	}
}
