/*
 * Searches dom4j element trees, saves documents as pretty-printed UTF-8, and encrypts or decrypts
 * template files with AES. The search methods share one rule: the starting element is tested too,
 * and results follow document order except in the stack-based attribute-name search. Encryption
 * prepends SALT_LENGTH random bytes to the file content before encrypting with the KEY constant;
 * each decrypt variant removes the same number of bytes from the front of the plaintext, so its
 * input must come from encryptXML. encryptTemplate drives encryptXML over a fixed list of template
 * files.
 */
package com.renrirex.nonEctd.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class XMLParsingUtils {

  private static final Logger logger = LogManager.getLogger(XMLParsingUtils.class);
  /**
   * Given only the algorithm name, Cipher uses the provider's default mode and padding; encryption
   * and decryption both pass this same string, which keeps them compatible.
   */
  private static final String ALGORITHM = "AES";
  /**
   * Every encrypt and decrypt path turns these bytes into the AES key, so their length must be 16,
   * 24 or 32, and changing them makes existing encrypted files unreadable.
   */
  private static final String KEY = "REPLACE_ME_KEY16"; // Replace with your own random key
  /**
   * Length of the random prefix written before the content on encryption and cut from the front
   * after decryption.
   */
  private static final int SALT_LENGTH = 16;

  /**
   * 获取根元素
   * @param document XML文档对象
   * @return 根元素
   */
  public Element getRootElement (Document document){
    // Any exception, including the one a null document causes, becomes a null return.
    try{
      return document.getRootElement();
    }catch (Exception e){
      return null;
    }
  }

  /**
   * Pre-order listing of the element and all its descendants: a root R with children A (no
   * children) and B (containing C) yields [R, A, B, C]. An element with children is added by the
   * recursive call it starts, so each element appears once.
   */
  public List<Element> getElements (Element root){

    List<Element> result=new ArrayList();

    result.add(root);

    List<Element> sub_list=root.elements();

    for (Element sub:sub_list){
      if(sub.elements().size()>0){
        result.addAll(this.getElements(sub));
      }else{
        result.add(sub);
      }
    }

    return result;
  }

  /**
   * 获取根元素下节点元素名为elementName的元素
   * @param element_name 元素名
   * @param root_element 根元素
   * @return 元素名为elementName的元素集合
   */
  public List<Element> getElementsByELementName (String element_name,Element root_element){
    List<Element> result=new ArrayList();

    if(null==element_name||null==root_element){
      return result;
    }else{
      // Matching uses getName, the name without namespace prefix; a null name or root gives an
      // empty list, and a deeper match follows its ancestors in the result.
      if(element_name.equals(root_element.getName())){
        result.add(root_element);
      }
    }

    List<Element> sub_list=root_element.elements();

    for (Element sub:sub_list){
      if(sub.elements().size()>0){
        result.addAll(this.getElementsByELementName(element_name,sub));
      }else{
        if(element_name.equals(sub.getName())){
          result.add(sub);
        }
      }
    }

    return result;
  }


  /**
   * 获取根元素及其所有子孙元素中具有指定属性的元素
   * @param attr 属性名
   * @param rootElement 根元素
   * @return 元素集合
   */
  public List<Element> getElementsByAttributeName(String attr, Element rootElement) {
    // Null arguments give Collections.emptyList(), which cannot be added to, unlike the ArrayList
    // the other searches return.
    if (attr == null || rootElement == null) {
      // 如果参数为空，直接返回空列表
      return Collections.emptyList();
    }

    List<Element> result = new ArrayList<>();
    Deque<Element> stack = new ArrayDeque<>();
    stack.push(rootElement);

    while (!stack.isEmpty()) {
      Element current = stack.pop();

      // 检查当前元素是否具有指定属性
      if (current.attribute(attr) != null) {
        result.add(current);
      }

      // 将子元素压入栈
      Iterator<Element> iterator = current.elementIterator();
      // Children are pushed in document order and so popped last-first: R with children A and B,
      // all three carrying the attribute, yields [R, B, A]. The explicit stack keeps deep trees
      // off the call stack.
      while (iterator.hasNext()) {
        stack.push(iterator.next());
      }
    }

    return result;
  }

  /**
   * 获取根元素下具有某属性以及属性值的元素
   * @param attribute_name 属性名
   * @param attribute_value 属性值
   * @param root_element 根元素
   * @return 元素集合
   */
  public List<Element> getElementsByAttributeValue (String attribute_name,String attribute_value,Element root_element){
    List<Element> result=new ArrayList();

    if(null==attribute_name||null==root_element){
      return result;
    }else{
      if(root_element.attribute(attribute_name)!=null){
        if(root_element.attribute(attribute_name)!=null){
          // Comparison is exact on the attribute text; a null attribute_value matches nothing,
          // since equals(null) is false.
          if(root_element.attribute(attribute_name).getText().equals(attribute_value)){
            result.add(root_element);
          }
        }
      }
    }

    List<Element> sub_list=root_element.elements();

    for (Element sub:sub_list){
      if(sub.elements().size()>0){
        result.addAll(this.getElementsByAttributeValue(attribute_name,attribute_value,sub));
      }else{
        if(sub.attribute(attribute_name)!=null){
          if(sub.attribute(attribute_name)!=null){
            if(sub.attribute(attribute_name).getText().equals(attribute_value)){
              result.add(sub);
            }
          }
        }
      }
    }

    return result;
  } //getElementsByAttributeValue

  /**
   * 判断元素自身或其子孙中是否存在名为leaf的元素
   */
  public boolean isExistLeaf(Element element){
    boolean result = false;
    List<Element> sub_elements = element.elements();
    // True when this element or any descendant is named leaf. The result is overwritten for each
    // child, but the loop returns as soon as one child yields true, so a later false cannot hide
    // an earlier hit. An element with no children gives false.
    if(element.getName().equals("leaf")){
        return true;
    }else{
       for(Element sub_element : sub_elements){
         if(sub_element.elements().size()>0){
          result=isExistLeaf(sub_element);
         }else{
             if(sub_element.getName().equals("leaf")){
               result = true;
             }else{
               result=false;
     }
       }
      if(result){
         return result;
       }
     }
  }
    return result;
  }

  /**
   * 保存修改后的xml文件
   * @param document 修改后的document对象
   * @param path 原XML文件路径
   * @return 成功true，失败false
   */
  public boolean saveXml (Document document,String path){
    File xmlFile=new File(path);
    if (document == null) {
      logger.error("saveXml方法参数异常，document为null");
      return false;
    }
    // Pretty printing re-indents the output, so the original whitespace is not kept; the file at
    // path is overwritten.
    OutputFormat format = OutputFormat.createPrettyPrint();
    format.setEncoding(StandardCharsets.UTF_8.name());
    XMLWriter writer;

    // The FileNotFoundException catch has to precede the IOException one because it is a subclass;
    // both log the error and return false.
    try (FileOutputStream outputStream = new FileOutputStream(xmlFile)) {
      writer = new XMLWriter(outputStream,format);
      writer.write(document);
      writer.flush();
      writer.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      logger.error("saveXml方法执行异常："+e.getMessage());
      return false;
    } catch (IOException e) {
      e.printStackTrace();
      logger.error("saveXml方法执行异常："+e.getMessage());
      return false;
    }

    return true;
  }


  public void encryptXML(File inputFile, File outputFile) throws Exception {
    try {
      SecureRandom random = new SecureRandom();
      byte[] salt = new byte[SALT_LENGTH];
      random.nextBytes(salt);

      Key secretKey = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
      // The file length is cast to int, so the file must fit in an int-sized array.
      byte[] inputBytes = new byte[(int) inputFile.length()];
      try (FileInputStream inputStream = new FileInputStream(inputFile)) {
        inputStream.read(inputBytes);
      }

      // The layout is salt then content; if the default transformation pads to 16-byte blocks, a
      // 100-byte file gives 116 plaintext bytes and 128 ciphertext bytes.
      byte[] combinedBytes = new byte[salt.length + inputBytes.length];
      System.arraycopy(salt, 0, combinedBytes, 0, salt.length);
      System.arraycopy(inputBytes, 0, combinedBytes, salt.length, inputBytes.length);

      Cipher cipher = Cipher.getInstance(ALGORITHM);
      cipher.init(Cipher.ENCRYPT_MODE, secretKey);
      byte[] encryptedBytes = cipher.doFinal(combinedBytes);

      try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
        outputStream.write(encryptedBytes);
      }
      
      System.out.println("File encrypted with salt successfully.");
    } catch (Exception e) {
      logger.error("文件加密异常："+e);
      // The exception is logged and rethrown, so callers still see the failure.
      throw e;
    }
  }

  public InputStream decryptXML( File inputFile) throws Exception {
    byte[] inputBytes = new byte[(int) inputFile.length()];
    try (FileInputStream inputStream = new FileInputStream(inputFile)) {
      inputStream.read(inputBytes);
    }
    Key secretKey = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
    Cipher cipher = Cipher.getInstance(ALGORITHM);
    cipher.init(Cipher.DECRYPT_MODE, secretKey);
    // Input not produced by encryptXML with this key can make doFinal throw, and that exception
    // propagates to the caller.
    byte[] decryptedBytes = cipher.doFinal(inputBytes);
    // The first SALT_LENGTH bytes are the random prefix and are discarded; the XML is everything
    // after them.
    byte[] salt = Arrays.copyOfRange(decryptedBytes, 0, SALT_LENGTH);
    byte[] decryptedXmlBytes = Arrays.copyOfRange(decryptedBytes, SALT_LENGTH, decryptedBytes.length);
    return this.convertToInputStream(decryptedXmlBytes);
  }

  public InputStream decryptXML(InputStream inputStream) throws Exception {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int bytesRead;

    // Reads the whole stream in 4096-byte chunks until end of stream; the stream is left open for
    // the caller to close.
    while ((bytesRead = inputStream.read(buffer)) != -1) {
      byteArrayOutputStream.write(buffer, 0, bytesRead);
    }

    byte[] inputBytes = byteArrayOutputStream.toByteArray();


    Key secretKey = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
    Cipher cipher = Cipher.getInstance(ALGORITHM);
    cipher.init(Cipher.DECRYPT_MODE, secretKey);
    byte[] decryptedBytes = cipher.doFinal(inputBytes);
    byte[] salt = Arrays.copyOfRange(decryptedBytes, 0, SALT_LENGTH);
    byte[] decryptedXmlBytes = Arrays.copyOfRange(decryptedBytes, SALT_LENGTH, decryptedBytes.length);
    return this.convertToInputStream(decryptedXmlBytes);
  }

  public void decryptXML(File inputFile, File outputFile) throws Exception {
    byte[] inputBytes = new byte[(int) inputFile.length()];
    try (FileInputStream inputStream = new FileInputStream(inputFile)) {
      inputStream.read(inputBytes);
    }


    Key secretKey = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
    Cipher cipher = Cipher.getInstance(ALGORITHM);
    cipher.init(Cipher.DECRYPT_MODE, secretKey);
    byte[] decryptedBytes = cipher.doFinal(inputBytes);
    byte[] salt = Arrays.copyOfRange(decryptedBytes, 0, SALT_LENGTH);
    byte[] decryptedXmlBytes = Arrays.copyOfRange(decryptedBytes, SALT_LENGTH, decryptedBytes.length);
    // The decrypted XML is also printed to standard output as UTF-8 text before the raw bytes are
    // written.
    String decryptedXml = new String(decryptedXmlBytes, StandardCharsets.UTF_8);
    System.out.println("Decrypted XML: " + decryptedXml);


    try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
      outputStream.write(decryptedXmlBytes);
    }

    System.out.println("File decrypted with salt successfully.");
  }

  public  InputStream convertToInputStream(byte[] bytes) {
    // ByteArrayInputStream reads the given array directly rather than a copy, so callers should
    // not change the array afterwards.
    return new ByteArrayInputStream(bytes);
  }

  public static void main(String[] args) {
    encryptTemplate();
  }


  /**
   * Encrypts each listed template from one fixed directory into a second directory under the same
   * file name; the first failure stops the remaining files and is only printed.
   */
  public static void encryptTemplate(){
    String path = "C:\\Users\\sampleuser\\Desktop\\bbb";
    List<String> templates = new ArrayList<>();
    templates.add(path + "\\sysCnt01.xml");
    templates.add(path + "\\sysCnt02.xml");
    templates.add(path + "\\sysCnt03.xml");
    templates.add(path + "\\sysCnt04.xml");
    templates.add(path + "\\sysCnt05.xml");
    templates.add(path + "\\sysCnt06.xml");
    templates.add(path + "\\sysCnt07.xml");
    templates.add(path + "\\sysCnt08.xml");
    templates.add(path + "\\sysCnt09.xml");
    templates.add(path + "\\sysCnt10.xml");
    templates.add(path + "\\sysCnt11.xml");
    templates.add(path + "\\sysCnt12.xml");
    templates.add(path + "\\sysCnt13.xml");
    templates.add(path + "\\sysCnt14.xml");
    templates.add(path + "\\sysCnt16.xml");
    templates.add(path + "\\sysCnt17.xml");
    templates.add(path + "\\sysCnt18.xml");
    templates.add(path + "\\sysCnt19.xml");
    templates.add(path + "\\sysCnt20.xml");
    templates.add(path + "\\sysCnt21.xml");
    templates.add(path + "\\sysCnt22.xml");
    templates.add(path + "\\sysCnt23.xml");
    templates.add(path + "\\sysCnt24.xml");
    templates.add(path + "\\sysCnt25.xml");
    templates.add(path + "\\sysCnt26.xml");
    templates.add(path + "\\sysCnt27.xml");
    try {
      XMLParsingUtils xmlParsingUtils = new XMLParsingUtils();
      for (String template : templates) {
        // replace swaps every occurrence of the source directory string; the target directory has
        // to exist, because FileOutputStream does not create parent directories.
        String outputFile = template.replace(path, "C:\\Users\\sampleuser\\Desktop\\ccc");
        xmlParsingUtils.encryptXML(new File(template),new File(outputFile));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }



}
