package com.renrirex.nonEctd.entity.structure;

import lombok.Builder;
import lombok.Data;

/**
 * @DESCRIPTION : 目录下的文件
 */
@Data
@Builder
public class FileLeaf {
    private String id;              // 文件id
    private String name;            // 文件名称
    private String loc;             // 文件位置
    private String checksumType;    // 摘要类型
    private String checksum;        // 摘要值
    private boolean canChangeName;  // 是否可编辑文件名称
}
