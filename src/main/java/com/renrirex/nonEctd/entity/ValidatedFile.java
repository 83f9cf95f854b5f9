package com.renrirex.nonEctd.entity;

import lombok.Builder;
import lombok.Data;

/**
 * @DESCRIPTION : 被校验的文件（夹）
 */
@Data
@Builder
public class ValidatedFile {
    /**
     * 文件（夹）路径
     */
    private String path;
    /**
     * 文件大小（字节）
     */
    private long size;
    /**
     * SM3摘要
     */
    private String checksum;
    /**
     * 文本内容（index-sm3.txt等）
     */
    private String value;
}
