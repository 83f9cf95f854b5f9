package com.renrirex.nonEctd.entity.pdf;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Data;

/**
 * @DESCRIPTION : PDF超链接
 */
@Data
@Builder
public class ValidatedHylink {
    /**
     * 所在页码（从1开始）
     */
    private int pageNum;
    /**
     * 链接区域（左下x、左下y、右上x、右上y）
     */
    private List<Float> rectangle;
    /**
     * 链接动作
     */
    @Builder.Default
    private List<ValidatedPdfAction> actions = new ArrayList<>();
}
