/*
 * Computes a lowercase hex digest of a stream's bytes, either MD5 (32 characters) or SM3 via
 * Bouncy Castle (64 characters). encryptInputStream picks the algorithm from the mode string and
 * hands a buffered stream to encryptMd5 or encryptSm3, which read it to the end. Every failure is
 * logged and rethrown as a RuntimeException.
 */
package com.renrirex.nonEctd.utils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

public class CipherFactory {
	
	private Logger logger = LogManager.getLogger(CipherFactory.class);

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public static final String MD5 = "md5";
	public static final String SM3 = "sm3";
	
	/**
	 * 根据文件流和摘要方式，返回md5码或sm3摘要
	 * @param is 输入流
	 * @param mode 摘要方式（md5或sm3）
	 * @return 返回摘要字符串
	 * @throws Exception
	 */
	public String encryptInputStream(InputStream is, String mode) throws Exception {
		try {
			//原始文件较大，因此使用缓冲区读取
			BufferedInputStream bis = new BufferedInputStream(is);
			// Matching is exact and case-sensitive, so "MD5" or null reaches the unknown-mode
			// exception, which the catch below wraps once more.
			if (MD5.equals(mode)) {
				return encryptMd5(bis);
			} else if (SM3.equals(mode)) {
				return encryptSm3(bis);
			} else {
				throw new RuntimeException("加密文件加密类型异常，未知的加密方式:" + mode);
			}
		}catch(Exception e) {
			e.printStackTrace();
			logger.error("文件" + mode + "加密异常异常：" + e);
			throw new RuntimeException("文件" + mode + "加密异常异常：" + e);
		}
	}
	
	/**
	 * 根据文件流，通过流返回md5码
	 * @param fis
	 * @return 返回md5码
	 * @throws Exception
	 */
	public String encryptMd5(InputStream fis) throws Exception {
		BigInteger bi = null;
		try {
			byte[] buffer = new byte[8192];
			int len = 0;
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			while ((len = fis.read(buffer)) != -1) {
				md5.update(buffer, 0, len);
			}
			// Closing here also closes the stream given to encryptInputStream, because the
			// buffered wrapper passes close through.
			fis.close();

			byte[] b = md5.digest();
			bi = new BigInteger(1, b);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("encryptMd5加密异常：" + e );
			throw new RuntimeException("encryptMd5加密异常：" + e);
		}
		
		try {
			// BigInteger drops leading zero nibbles, so a digest starting with byte 0x0A prints as
			// "a..." with 31 digits. Padding to 32 with spaces and turning them into '0' restores
			// "0a...".
			return String.format("%32s", bi.toString(16)).replace(" ", "0");
		}catch(Exception e) {
			e.printStackTrace();
			logger.error("encryptMd5加密信息转字符串异常：" + e) ;
			throw new RuntimeException("encryptMd5加密信息转字符串异常：" + e );
		}
	}
	
	/**
	 * encryptSm3进行Sm3加密
	 * @param fis 流
	 * @return 返回Sm3的摘要信息
	 * @throws Exception
	 */
	public String encryptSm3(InputStream fis) throws Exception {
		try {
			// 计算SM3摘要
			SM3Digest sm3 = new SM3Digest();//加密算法
			// 读流进行加密
			byte[] buffer = new byte[1024 * 1024];
            int len;
            // Unlike encryptMd5, this method does not close fis, so the caller has to close it.
            while ((len = fis.read(buffer)) > 0) {
                sm3.update(buffer, 0, len);
            }
            // 获取摘要
            byte[] hash = new byte[sm3.getDigestSize()];
            sm3.doFinal(hash, 0);
			try {
				return  new String(Hex.encode(hash));
			}catch(Exception e) {
				e.printStackTrace();
				logger.error("encryptSm3加密信息转字符串异常：" + e) ;
				throw new RuntimeException("encryptSm3加密信息转字符串异常：" + e );
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("encryptSm3加密异常：" + e );
			throw new RuntimeException("encryptSm3加密异常：" + e);
		}
	}
}
