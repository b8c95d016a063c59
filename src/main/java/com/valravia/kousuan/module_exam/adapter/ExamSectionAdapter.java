/*
 * Shows exam sections as a tree with root headers, knowledge rows and a footer. Each knowledge
 * row's view type is the practice type of the nearest header above it. The constructor registers
 * one knowledge provider and two apply providers, the second and third marked with practice types
 * 2 and 3. During type lookup, the header is passed to whichever provider will draw the row, so
 * that provider holds that header's question count before it binds.
 */
package com.valravia.kousuan.module_exam.adapter;

import com.valravia.android.base.utils.Logger;
import com.valravia.kousuan.module_common.model.ExamFooterNode;
import com.valravia.kousuan.module_common.model.ExamType;
import com.valravia.kousuan.module_exam.node.ExamFooterProvider;
import com.valravia.kousuan.module_exam.node.ExamKnowledgeApplyNodeProvider;
import com.valravia.kousuan.module_exam.node.ExamKnowledgeNodeProvider;
import com.valravia.kousuan.module_exam.node.ExamRootNodeProvider;
import com.valravia.library.adapter.base.BaseNodeAdapter;
import com.valravia.library.adapter.base.entity.node.BaseNode;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Tree adapter for exam sections; the view type of a knowledge row comes from the practice type of
 * the nearest section header above it.
 */
public class ExamSectionAdapter extends BaseNodeAdapter {

    private final static String TAG = "ExamSectionAdapter";

    public ExamSectionAdapter() {
        super();
        addFullSpanNodeProvider(new ExamRootNodeProvider());
        examKnowledgeNodeProvider = new ExamKnowledgeNodeProvider();
        addNodeProvider(examKnowledgeNodeProvider);
        provider = new ExamKnowledgeApplyNodeProvider();
        provider.setPracticeType(2);
        synchPraticeProvider = new ExamKnowledgeApplyNodeProvider();
        addNodeProvider(provider);

        synchPraticeProvider.setPracticeType(3);
        addNodeProvider(synchPraticeProvider);
        addFooterNodeProvider(new ExamFooterProvider());
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        Logger.d(TAG, " i = " + position + " node = " + node);
        // The returned types are 0 for headers, the header's practice type for knowledge rows, and
        // 4 for the footer. Any other node, or a knowledge row with no header found, falls back to
        // 0.
        if (node instanceof ExamType) {
            return 0;
        } else if (node instanceof ExamType.KnowledgeListBean) {

            // A knowledge row takes the nearest header above it; at position 0 this lookup
            // would be at index -1 and throw.
            int headerPosition = position - 1;
            // The scan stops at index 0, and index 0 is then read directly. For data [header(2),
            // row, row, header(3), row], position 2 scans back to index 0 and returns 2, while
            // position 4 stops at index 3 and returns 3.
            while (headerPosition > 0 && !(data.get(headerPosition) instanceof ExamType)) {
                headerPosition--;
            }
            node = data.get(headerPosition);
            if (node instanceof ExamType) {
                ExamType examType = (ExamType) node;
                int practiceType = examType.getPracticeType();
                // The provider registered under the practice type decides which object receives
                // the header's question count. Practice types 2 and 3 each have their own apply
                // provider instance.
                if (getItemProvider(practiceType) instanceof ExamKnowledgeNodeProvider) {

                    examKnowledgeNodeProvider.setQuestionCount(examType);
                } else if (getItemProvider(practiceType) instanceof ExamKnowledgeApplyNodeProvider) {

                    if (practiceType == 2) {
                        provider.setQuestionCount(examType);

                    } else if (practiceType == 3) {
                        synchPraticeProvider.setQuestionCount(examType);

                    }
                }
                return practiceType;
            }


        } else if (node instanceof ExamFooterNode) {
            return 4;
        }
        return 0;
    }

    /**
     * Assigned in the constructor, with the practice types fixed at 2 and 3 respectively.
     */
    private final ExamKnowledgeApplyNodeProvider provider;
    private final ExamKnowledgeApplyNodeProvider synchPraticeProvider;
    private ExamKnowledgeNodeProvider examKnowledgeNodeProvider;
}
