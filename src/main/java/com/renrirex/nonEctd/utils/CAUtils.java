/*
 * Drives a signing ActiveX control through SWT OLE automation to stamp a signature onto a PDF,
 * verify a PDF's signature and turn status codes into text. The calls must come in order:
 * createShell builds the display and shell, then createOCX hosts the control in that shell and
 * keeps its OleAutomation. After that, pdfSign, verifySign and getCodeMessage each look up a
 * control method by name and invoke it, and close disposes everything. All shared state lives in
 * the instance fields set by the first two steps.
 */
package com.renrirex.nonEctd.utils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleEvent;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.OleListener;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * CA签名工具
 */
public class CAUtils {
	// 日志打印操作
	private static Logger logger = LogManager
			.getLogger(CAUtils.class);
	// OCX的ID标识
	private static final String OCX_ID = "{1A5F8EA9-5A10-47EF-81E7-DF7AD23955BC}";

	private int width = 500; // 定义窗口宽度
	private int height = 500; // 定义窗口高度

	// 显示窗口
	private Display display;
	private Shell shell;
	private OleAutomation automation;
	// 事件名称
	private HashMap<Integer, String> events;
	
	/**
	 * 初始化事件表
	 */
	public CAUtils() {
		try {
			events = new HashMap<Integer, String>();
		}catch(Exception e) {
			logger.error("new CAUtils()异常:" + e.toString());
		}
	}
	
	/**
	 * 创建显示窗口
	 */
	public void createShell() {
		try {
			display = Display.getDefault();
			shell = new Shell(display);
			shell.setText("TestOCX"); // 程序界面名称
		}catch(Exception e) {
			logger.error("createShell异常:" + e.toString());
		}
	}
	
	/**
	 * 按根据OCX ID生成CA签名的识别组件，用来签名和验证签名
	 * 
	 * @throws Exception
	 */
	public void createOCX() throws Exception {
		try {
			// The frame needs the shell from createShell. Exceptions here are logged and
			// swallowed, so on failure automation stays null and later calls that use it throw
			// NullPointerException.
			OleFrame frame = new OleFrame(shell, SWT.NONE);
			OleControlSite site = new OleControlSite(frame, SWT.NONE, OCX_ID);
			site.doVerb(OLE.OLEIVERB_SHOW); // 显示签名窗口
			// 实例化
			OleListener listener = new OleListener() {
				@Override
				public void handleEvent(OleEvent event) {
				}
			};
			// Only ids already in events get the listener, and the listener ignores every event it
			// receives.
			for (Integer event : events.keySet()) {
				site.addEventListener(event, listener);
			}
			automation = new OleAutomation(site);
		}catch(Exception e) {
			logger.error("createOCX异常:" + e.toString());
		}
	}
	
	/**
	 * 关闭显示窗口
	 */
	public void close() {
		try {
			// The control's automation is released first, then the shell before its display.
			if (automation != null) {
				automation.dispose();
			}
			shell.close();
			display.close();
		}catch(Exception e) {
			logger.error("close异常:" + e.toString());
		}
	}

	/**
	 * pdfSign对PDF文件进行CA签名
	 * 
	 * @param pageNum     PDF 文档的页码位置
	 * @param height      签章的横坐标位置
	 * @param width       签章的纵坐标位置
	 * @param inPdfPath   输入PDF文件
	 * @param outPdfPath  输出PDF文件
	 * @return 签名结果状态码
	 */
	public int pdfSign(int pageNum, int height, int width, String inPdfPath, String outPdfPath) throws UnsupportedEncodingException {
		// getIDsOfNames resolves the control method's dispatch id; ids[0] is that method's id,
		// which invoke uses below.
		int[] ids = automation.getIDsOfNames(new String[] { "FileSealByCoordinate" });//pdf签名方法
		Base64.Encoder encoder = Base64.getEncoder();
		byte[] inPdfPathByte = inPdfPath.getBytes("UTF-8");//base64编码使用
		// Both paths go to the control as Base64 of their UTF-8 bytes, e.g. "a.pdf" becomes
		// "YS5wZGY=".
		inPdfPath = encoder.encodeToString(inPdfPathByte);//要签名的原文件路径
		byte[] outPdfPathByte = outPdfPath.getBytes("UTF-8");//base64编码使用
		outPdfPath = encoder.encodeToString(outPdfPathByte);
		
		//坐标位置为0时强制赋值为1
		if(height == 0) {
			height=1;
		}
		if(width == 0) {
			width=1;
		}
		// CA签名的参数
		// [String]inPdfPath，输入PDF
		// [String]outPdfPath，输出PDF
		// [int]PageIndex，签章的页面
		// [int]SignXPos，签章函数x坐标文件高度
		// [int]SignYPos，签章的纵坐标y坐标文件宽度
		// [int]SealIndex，签章图片的索引
		Variant[] args = new Variant[6];
		args[0] = new Variant(inPdfPath);
		args[1] = new Variant(outPdfPath);
		args[2] = new Variant(pageNum);
		args[3] = new Variant(height);
		args[4] = new Variant(width);
		// The sixth slot, the seal image index, is passed as an empty Variant.
		args[5] = new Variant();
		// 执行CA签名功能,指定函数ID和参数
		Variant result = automation.invoke(ids[0], args);
		// Unlike verifySign, this method lets failures propagate to the caller instead of turning
		// them into a code.
		return result.getInt();
	}

	/**
	 * verifySign对文件验证（默认验证文件中的第一个签名; 如需验证其他签名，请传递非0参数值）
	 * 
	 * @param inPdfPath 输入PDF文件
	 * @return 失败详情状态
	 */
	 public int verifySign(String inPdfPath) {
		 try {
			int[] ids = automation.getIDsOfNames(new String[] { "FileVerify" });//验证文件签名状态
			Base64.Encoder encoder = Base64.getEncoder();
			byte[] inPdfPathByte = inPdfPath.getBytes("UTF-8");//base64编码使用
			inPdfPath = encoder.encodeToString(inPdfPathByte);//要验证的文件路径
			Variant[] args = new Variant[3];
			args[0] = new Variant(inPdfPath);
			args[1] = new Variant(0);
			args[2] = new Variant(0);
			
			// 执行COM端口，指定函数与参数返回
			Variant result = automation.invoke(ids[0], args);
			return result.getInt();
		 }catch(Exception ex) {
			 ex.printStackTrace();
			// -9999 stands for any exception in this method, including a null result from invoke,
			// and callers pass it to getCodeMessage like a control status.
			return -9999;
		 }
	 }

	/**
	 * 根据签名的处理结果获取签名的编码对应的编码结果状态信息
	 *
	 * @param code CA验证签名等错误编码
	 * @return CA的错误编码解析内容
	 */
	public String getCodeMessage(int code) {
		// 错误编码
		try {
			// 获取PDF文件验证错误信息的COM接口：FileGetErrInfo
			int[] ids = automation.getIDsOfNames(new String[] { "FileGetErrInfo" });
			// 传递错误码给CA获取状态文字信息
			Variant[] args = new Variant[1];
			args[0] = new Variant(code);
			Variant result = automation.invoke(ids[0], args);
			// 返回错误文字详情
			return result.getString();
		}catch(Exception e) {//编码错误查询不出来，或者方法异常
			e.printStackTrace();
			logger.error("getCodeMessage方法异常：" + e.toString());
			// When the lookup or invoke fails, the code itself comes back as text, e.g. -9999
			// yields "-9999".
			return "" + code;
		}
	}

	public static void main(String[] args) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		sdf.format(new Date());

		CAUtils caUtils = new CAUtils();
		caUtils.createShell();
		caUtils.createOCX();
		// Command-line arguments override, in order, the built-in input path, the output path and
		// the path to verify. Without a third argument, the freshly signed output is verified.
		String inputFile = args.length > 0 ? args[0] : "C:\\Users\\testuser\\Desktop\\pdfTest\\a.pdf";//签名原文件路径
		String outputFile = args.length > 1 ? args[1] : "C:\\Users\\testuser\\Desktop\\pdfTest\\a-sign.pdf";//签名后文件路径
		// Signs page 1, with 200 and 100 as the two coordinates.
		int signResult = caUtils.pdfSign(1, 200, 100, inputFile, outputFile);//pdf签名
		
		String pdfPath = args.length > 2 ? args[2] : outputFile;//默认验证签名后文件
		int checkResult = caUtils.verifySign(pdfPath);//验证签名是否有效
		
		String signMessage = caUtils.getCodeMessage(signResult);//签名结果描述信息
		String checkMessage = caUtils.getCodeMessage(checkResult);//验证结果信息
		System.out.println(signMessage);
		System.out.println(checkMessage);
	}
}
