package com.renrirex.nonEctd.entity.pdf;

import lombok.Builder;
import lombok.Data;

/**
 * @DESCRIPTION : 书签或超链接的动作
 */
@Data
@Builder
public class ValidatedPdfAction {
    /**
     * 动作类型（GoTo、GoToR、Launch、URI等）
     */
    @Builder.Default
    private String actionType = "";
    /**
     * 跳转页码
     */
    @Builder.Default
    private int to = 0;
    /**
     * 目标类型（XYZ、Fit等）
     */
    @Builder.Default
    private String destinationType = "";
    /**
     * 缩放比例
     */
    @Builder.Default
    private float zoom = 0;
    /**
     * 目标文件或链接
     */
    @Builder.Default
    private String file = "";
}
