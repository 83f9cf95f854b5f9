/*
 * Reads files either from the local disk or from a remote document store through AishuServiceApi,
 * chosen by the mode string fixed at construction. getFileInputStream, getSize and the path-taking
 * getTxTContent branch on mode and delegate to the local or remote helper. The text reader then
 * detects the charset with UniversalDetector and decodes the whole stream. Failures are logged and
 * rethrown as RuntimeExceptions that carry the path.
 */
package com.renrirex.nonEctd.utils;

import com.renrirex.common.anyshare.AishuServiceApi;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mozilla.universalchardet.UniversalDetector;

/**
 * 根据模式判断读取流时，不一样的操作
 */
public class FileFactory {
	private Logger logger = LogManager.getLogger(FileFactory.class);

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public static final String IOFILE = "IOFILE";
	public static final String ASFILE = "ASFILE";
	/**
	 * Public and mutable; any value other than the two constants, including null, makes every
	 * mode-dependent method throw.
	 */
	public String mode = IOFILE;
	
	public FileFactory(String mode) {
		this.mode = mode;
	}
	
	/**
	 * 根据路径获取对应文件的流
	 * @param path
	 * @return 文件流
	 * @throws Exception
	 */
	public InputStream getFileInputStream(String path) throws Exception {
		try {
			if (IOFILE.equals(mode)) {
				return getLocalFileInputStream(path);
			} else if (ASFILE.equals(mode)) {
				return getAsFileInputStream(path);
			} else {
				throw new RuntimeException("读取文件（" + path + "）流异常：未知的mode:" + mode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("读取文件（" + path + "）流异常：" + e.getMessage(), e);
			// The helpers already wrap their own failures, so the final message nests one wrapper
			// inside another.
			throw new RuntimeException("读取文件（" + path + "）流异常：" + e);
		}

	}

	/**
	 * 根据路径读取文件大小
	 * @param filepath
	 * @return 文件大小（单位：字节长度）
	 * @throws Exception
	 */
	public long getSize(String filepath) throws Exception {
		try {
			if (IOFILE.equals(mode)) {
				return getLocalSize(filepath);
			} else if (ASFILE.equals(mode)) {
				// The remote size lookup is always called with an empty extension.
				return getAsSize(filepath, "");
			} else {
				throw new RuntimeException("读取文件（" + filepath + "）大小异常：未知的mode:" + mode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("读取文件（" + filepath + "）大小异常：" + e.getMessage(), e);
			throw new RuntimeException("读取文件（" + filepath + "）大小异常：" + e);
		}
	}

	/**
	 * 自动检测编码，获取txt文件流的内容
	 * @param filepath
	 * @return
	 * @throws Exception
	 */
	public String getTxTContent(String filepath) throws Exception {
		InputStream is = null;
		try {
			if (IOFILE.equals(mode)) {
				is = getLocalFileInputStream(filepath);
			} else if (ASFILE.equals(mode)) {
				is = getAsFileInputStream(filepath);
			} else {
				throw new RuntimeException("读取文件（" + filepath + "）流异常：未知的mode:" + mode);
			}
			// Hands off to the stream overload, which closes the stream through its readers; the
			// finally block also passes is to safeClose, even when opening failed and is is still
			// null.
			return getTxTContent(is);
		} catch (Exception e) {
			e.printStackTrace();

			logger.error("读取txt文件（" + filepath + "）内容异常：" + e );
			throw new RuntimeException("读取txt文件（" + filepath + "）内容异常：" + e.getMessage(), e);
		} finally {
			//资源释放
			ReleaseResourceUtils releaseResourceUtils = new ReleaseResourceUtils();
			releaseResourceUtils.safeClose(is);
		}
	}

	/**
	 * 本地模式，根据路径获取对应文件的流，文件不存在时抛出异常
	 * 
	 * @param path
	 * @return
	 */
	public InputStream getLocalFileInputStream(String path) throws Exception {
		try {
			File file = new File(path);
			// A missing file is reported with this explicit message before FileInputStream is
			// tried, and the catch below then wraps that exception again.
			if (!file.exists()) {
				logger.error("读取本地文件流（" + path + "）失败：文件不存在！");
				throw new RuntimeException("读取本地文件流（" + path + "）失败：文件不存在！");
			}
			return new FileInputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("读取本地文件流（" + path + "）异常：" + e.getMessage(), e);
			throw new RuntimeException("读取本地文件流（" + path + "）异常：" + e);
		}
	}

	/**
	 * 爱数文件模式，根据爱数路径获取文件流
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public InputStream getAsFileInputStream(String path) throws Exception {
		try {
			// The remote path is first resolved to a document id, and the stream is then opened by
			// that id.
			String docId = AishuServiceApi.getDocId(path, "");
			return AishuServiceApi.getInputStream(docId, "");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("读取爱数文件流（" + path + "）异常：" + e.getMessage(), e);
			throw new RuntimeException("读取爱数文件流（" + path + "）异常：" + e);
		}
	}

	/**
	 * 获取本地文件的大小（单位：字节长度）
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public long getLocalSize(String path) throws Exception {
		InputStream is = null;
		try {
			is = getFileInputStream(path);
			byte[] buffer = new byte[1024 * 4];
			long totalRead = 0;
			int bytesRead;
			while ((bytesRead = is.read(buffer)) != -1) {
				totalRead += bytesRead;
			}
			return totalRead;
		} catch (Exception e) {
			e.printStackTrace();

			logger.error("读取本地文件大小异常（" + path + "）异常：" + e.getMessage(), e);
			throw new RuntimeException("读取本地文件大小异常（" + path + "）异常：" + e);
		} finally {
			//资源释放
			ReleaseResourceUtils releaseResourceUtils = new ReleaseResourceUtils();
			releaseResourceUtils.safeClose(is);
		}
	}

	/**
	 * 获取爱数文件的大小（单位：字节长度）
	 * @param path 爱数路径
	 * @param ext
	 * @return
	 * @throws Exception
	 */
	public long getAsSize(String path, String ext) throws Exception {
		try {
			return AishuServiceApi.getSize(path, ext);
		} catch (Exception e) {
			e.printStackTrace();

			logger.error("读取爱数文件大小异常（" + path + "）异常：" + e.getMessage(), e);
			throw new RuntimeException("读取爱数文件大小异常（" + path + "）异常：" + e);
		}
	}
	
	/**
	 * UniversalDetector方法检测编码
	 * @param is 文件输入流（根据处理标志确定不同的方式获取）
	 * @return 输入流编码后的字符集，未检测出时为UTF-8
	 * @throws Exception
	 */
	public Charset getCharset(InputStream is) throws Exception {
        byte[] buf = new byte[4096];
        UniversalDetector detector = new UniversalDetector(null);
        int nread;
        // Reading stops at end of stream or once the detector has decided, so detection may
        // consume only part of a large file. Either way the stream has moved, and the caller must
        // rewind it before decoding.
        while ((nread = is.read(buf)) > 0 && !detector.isDone()) {
            detector.handleData(buf, 0, nread);
        }
        detector.dataEnd();
        String encoding = detector.getDetectedCharset();
        detector.reset();
        // When nothing is detected the result is UTF-8; a detected name the runtime does not
        // support makes Charset.forName throw.
        return encoding != null ? Charset.forName(encoding) : Charset.forName("UTF-8");
    }
	
	
	/**
	 * 自动检测编码，识别流中的txt文件内容
	 * @param is 文件输入流（根据处理标志确定不同的方式获取）
	 * @return 输入流中txt原本的文字内容
	 * @throws Exception
	 */
	public String getTxTContent(InputStream is) throws Exception {
		//判断流是否为空
		if(is == null) {
			// Thrown before the try, so this reaches the caller unwrapped.
			throw new IllegalArgumentException("传入的文件流为空");
		}
		
		// Closing the reader and the buffered wrapper also closes is. Lines are joined with the
		// platform separator, so a trailing newline is dropped, e.g. "a\nb\n" becomes "a",
		// separator, "b".
		try {
			//原始文件较大，数据内容和编码均不确定，因此使用缓冲区，读取一次后需要重置（reset）操作
			try(BufferedInputStream bis = new BufferedInputStream(is);){
				//编码检测前设置读取最大容量
				bis.mark(Integer.MAX_VALUE);
				// UniversalDetector方法检测编码
				Charset charset = getCharset(bis);
				// 重置到标记位置，按检测出的编码重新读取
				if(bis.markSupported()) {
					// Reset returns to the first byte because the mark was set with the largest
					// possible limit before detection, so the buffer kept every byte that
					// detection read.
					bis.reset();					
				}else {
					
					logger.error("重置文件流异常，文件流不支持重置输入流位置：is.markSupported() == false");
					throw new RuntimeException("重置文件流异常，文件流不支持重置输入流位置：is.markSupported() == false");
				}
				//输出原txt信息，且不出现乱码
				try(
						BufferedReader reader = new BufferedReader(new InputStreamReader(bis,charset))
						){
					//java8原生代码读取文件内容
					return reader.lines().collect(Collectors.joining(System.lineSeparator()));
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			logger.error("读取txt文件内容异常：" + e.getMessage(), e);
			throw new RuntimeException("读取txt文件内容异常：" + e);
		}
	}

}
