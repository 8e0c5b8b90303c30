/*
 * File handle that wraps another handle's file and type unchanged. getDecryptCode returns null,
 * which marks resources as not encrypted.
 */
package psd.lg0311.utils;

import com.badlogic.gdx.files.FileHandle;

/**
 * 加密资源的文件句柄。资源是明文时（解密码为null）它只是原文件的包装
 */
public class DecryptFileHandle extends FileHandle {

	public DecryptFileHandle(FileHandle file) {
		super(file.file(), file.type());
	}

	/**
	 * 资源的解密码，null表示资源没有加密
	 */
	public static String getDecryptCode() {
		return null;
	}
}
