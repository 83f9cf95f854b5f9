package com.renrirex.nonEctd.entity.pdf;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Data;

/**
 * @DESCRIPTION : PDF书签
 */
@Data
@Builder
public class ValidatedBookmark {
    /**
     * 书签标题
     */
    private String title;
    /**
     * 书签动作
     */
    @Builder.Default
    private List<ValidatedPdfAction> actions = new ArrayList<>();
}
