/*
 * Builds, in memory, the validation profile this pool exposes: one named profile holding four
 * top-level rule groups. The groups cover basic identification, files and folders, completeness of
 * the directory structure for each application type, and PDF analysis. The constructor calls
 * profile1 once and stores the result in a list, and getProfileList hands that list out directly.
 * Each rule carries a dotted sequence string, a Chinese title and description, a level taken from
 * SeverityLevel, and a func string naming a ValidateByRule entry. Nothing in this class invokes
 * those entries, so the rules here are data only. Separate pools share no state because every
 * construction builds fresh objects.
 */
package com.renrirex.nonEctd.entity;

import com.renrirex.nonEctd.entity.enums.SeverityLevel;
import com.renrirex.nonEctd.entity.structure.Group;
import com.renrirex.nonEctd.entity.structure.Profile;
import com.renrirex.nonEctd.entity.structure.Rule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Nothing here is static, so each new ProfilePool repeats the whole build of four groups and 54
 * rule objects. Code that needs the same Profile instances across callers must share one pool
 * rather than create several. Objects from two pools are distinct even when every value matches,
 * so identity comparisons between them fail. The class offers no setter and no remove method. Its
 * contents can change after construction only through the list reference that getProfileList
 * returns.
 */
public class ProfilePool {

    /**
     * Final fixes only the reference. The ArrayList stays mutable, and getProfileList exposes it,
     * so code outside this class can still add or remove profiles. After construction it holds
     * exactly one Profile, built by profile1. A second profile would need its own builder method
     * and another add in the constructor. The insertion order there sets every index callers see.
     */
    private final List<Profile> PROFILE_LIST = new ArrayList<>();

    /**
     * All building happens eagerly here, so the full cost is paid once per pool and later reads do
     * no work. If any builder call or the Profile constructor threw, the exception would leave
     * this constructor and no pool object would exist. Callers therefore never meet an empty or
     * partially filled pool. There is no lazy path: a pool that is created but never read still
     * builds all 54 rules.
     */
    public ProfilePool() {
        // The profile is built completely before it is added, so the list never holds a half-built
        // profile.
        // The position in this list is the only ordering the pool gives. With one entry, a lookup
        // by index 0 always finds this profile.
        PROFILE_LIST.add(profile1());
    }

    /**
     * Returns the field itself, not a copy or an unmodifiable view. A caller that adds, removes or
     * reorders entries changes what every other holder of this pool sees, including which profile
     * sits at index 0. Repeated calls return the same list and the same Profile, group and rule
     * instances, so mutating a rule obtained here changes it for everyone. The list is never empty
     * unless a caller empties it.
     */
    public List<Profile> getProfileList() {
        // The reference is shared and no synchronisation is applied. If one caller modifies the
        // list while another iterates it, the ArrayList iterator would throw
        // ConcurrentModificationException.
        return PROFILE_LIST;
    }

    /**
     * Each group is built with its sequence, its Chinese name, an empty mutable list for child
     * groups, and a rule list from Arrays.asList. The groups are then wrapped in order and passed
     * to the Profile constructor. Groups hold 4, 11, 15 and 24 rules, 54 in all, and the func
     * suffixes 1 to 54 each appear exactly once. A suffix need not follow its sequence: 2.6 names
     * func51 while 2.7 names func10, and 3.4 names func52 between func15 and func16. Renumbering a
     * sequence must therefore leave its func string untouched. Every call creates new objects, and
     * only the constructor calls it.
     */
    private Profile profile1() {
        // 基础识别
        Group group_1 = Group.builder()
                .sequence("1")
                .name("基础识别")
                .groupList(new ArrayList<>())
                .ruleList(Arrays.asList(
                        Rule.builder()
                                .sequence("1.1")
                                .title("文件数量统计")
                                .description("显示当前序列中包含的所有文件的数量。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func1").build(),
                        Rule.builder()
                                .sequence("1.2")
                                .title("文件大小统计")
                                .description("显示当前序列所有文件的总容量大小。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func2").build(),
                        Rule.builder()
                                .sequence("1.3")
                                .title("申请号命名规范必须正确")
                                .description("申请号的命名规则必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.ERROR.getLevel())
                                .func("ValidateByRule.func3").build(),
                        Rule.builder()
                                .sequence("1.4")
                                .title("电子签章必须符合要求")
                                .description("申请信息文件夹中所有文件的电子签章必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.ERROR.getLevel())
                                .func("ValidateByRule.func4").build()
                ))
                .build();

        // 文件/文件夹
        Group group_2 = Group.builder()
                .sequence("2")
                .name("文件/文件夹")
                .groupList(new ArrayList<>())
                .ruleList(Arrays.asList(
                        Rule.builder()
                                .sequence("2.1")
                                .title("文件夹不能为空")
                                .description("文件夹目录结构中不允许存在空文件夹（文件夹没有文件或子文件夹）。")
                                .severityLevel(SeverityLevel.ERROR.getLevel())
                                .func("ValidateByRule.func5").build(),

                        Rule.builder()
                                .sequence("2.2")
                                .title("文件夹与文件不能在同一级目录中")
                                .description("文件夹与文件不能在同一级目录中")
                                .severityLevel(SeverityLevel.ERROR.getLevel())
                                .func("ValidateByRule.func6").build(),
                        Rule.builder()
                                .sequence("2.3")
                                .title("不能超出文件大小限制")
                                .description("超出允许大小的文件会提示警告信息。普通单个文件最大允许200MB，单个SAS XPT文件可支持4GB。")
                                .severityLevel(SeverityLevel.ERROR.getLevel())
                                .func("ValidateByRule.func7").build(),
                        Rule.builder()
                                .sequence("2.4")
                                .title("文件类型（文件扩展名检查）")
                                .description("所有被引用文件必须有且仅有一个文件扩展名，文件扩展名必须在《申报资料电子光盘技术要求》规定的可接受的文件类型内。")
                                .severityLevel(SeverityLevel.ERROR.getLevel())
                                .func("ValidateByRule.func8").build(),
                        Rule.builder()
                                .sequence("2.5")
                                .title("文件和文件夹命名规范必须正确")
                                .description("文件和文件夹的命名规则必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.ERROR.getLevel())
                                .func("ValidateByRule.func9").build(),
                        Rule.builder()
                                .sequence("2.6")
                                .title("文件夹和文件名（含扩展名）路径长度必须符合要求")
                                .description("文件夹和文件名（含扩展名）路径长度必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.ERROR.getLevel())
                                .func("ValidateByRule.func51").build(),
                        Rule.builder()
                                .sequence("2.7")
                                .title("骨架/索引文件必须存在")
                                .description("根目录下必须包含索引文件。")
                                .severityLevel(SeverityLevel.ERROR.getLevel())
                                .func("ValidateByRule.func10").build(),
                        Rule.builder()
                                .sequence("2.8")
                                .title("不允许未被引用的文件")
                                .description("文件夹目录下的所有文件必须被骨架/索引文件引用，否则提示错误信息。")
                                .severityLevel(SeverityLevel.ERROR.getLevel())
                                .func("ValidateByRule.func11").build(),
                        Rule.builder()
                                .sequence("2.9")
                                .title("骨架/索引文件引用的文件必须存在")
                                .description("骨架/索引文件中的文件引用链接必须有效，即引用的目标文件必须存在。")
                                .severityLevel(SeverityLevel.ERROR.getLevel())
                                .func("ValidateByRule.func12").build(),
                        Rule.builder()
                                .sequence("2.10")
                                .title("SM3值校验")
                                .description("所有文件的SM3 checksum必须和骨架文件中提供的checksum值保持一致。")
                                .severityLevel(SeverityLevel.ERROR.getLevel())
                                .func("ValidateByRule.func49").build(),
                        Rule.builder()
                                .sequence("2.11")
                                .title("骨架文件的SM3值校验")
                                .description("骨架文件的SM3 checksum必须和SM3文本文件（index-sm3.txt）中提供的值保持一致。")
                                .severityLevel(SeverityLevel.ERROR.getLevel())
                                .func("ValidateByRule.func50").build()

                ))
                .build();

        // 完整性校验
        Group group_3 = Group.builder()
                .sequence("3")
                .name("完整性校验")
                .groupList(new ArrayList<>())
                .ruleList(Arrays.asList(
                        Rule.builder()
                                .sequence("3.1")
                                .title("化学药品（含原料药）、生物制品临床试验及上市许可申请的完整性校验")
                                .description("目录结构必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func13").build(),
                        Rule.builder()
                                .sequence("3.2")
                                .title("中药临床试验及上市许可申请的完整性校验")
                                .description("目录结构必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func14").build(),
                        Rule.builder()
                                .sequence("3.3")
                                .title("化学药品一致性评价申请 - 口服固体制剂的完整性校验")
                                .description("目录结构必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func15").build(),
                        Rule.builder()
                                .sequence("3.4")
                                .title("化学药品一致性评价申请（口服固体制剂，概要+CTD）的完整性校验")
                                .description("目录结构必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func52").build(),

                        Rule.builder()
                                .sequence("3.5")
                                .title("化学药品一致性评价申请 - 注射剂的完整性校验")
                                .description("目录结构必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func16").build(),
                        Rule.builder()
                                .sequence("3.6")
                                .title("化学药品一致性评价申请（注射剂，概要+CTD）的完整性校验")
                                .description("目录结构必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func53").build(),

                        Rule.builder()
                                .sequence("3.7")
                                .title("药品补充申请 - 中药的完整性校验")
                                .description("目录结构必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func17").build(),
                        Rule.builder()
                                .sequence("3.8")
                                .title("药品补充申请 - 化学药品/生物制品/原料药的完整性校验")
                                .description("目录结构必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func18").build(),
                        Rule.builder()
                                .sequence("3.9")
                                .title("药品补充申请 - 上市许可持有人变更的完整性校验")
                                .description("目录结构必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func19").build(),
                        Rule.builder()
                                .sequence("3.10")
                                .title("境外生产药品再注册申请（制剂）的完整性校验")
                                .description("目录结构必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func20").build(),
                        Rule.builder()
                                .sequence("3.11")
                                .title("境外生产药品再注册申请（原料药）的完整性校验")
                                .description("目录结构必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func54").build(),


                        Rule.builder()
                                .sequence("3.12")
                                .title("一次性进口的完整性校验")
                                .description("目录结构必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func21").build(),
                        Rule.builder()
                                .sequence("3.13")
                                .title("审评过程中资料（补充资料、稳定性研究资料等）的完整性校验")
                                .description("目录结构必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func22").build(),
                        Rule.builder()
                                .sequence("3.14")
                                .title("药用辅料登记资料的完整性校验")
                                .description("目录结构必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func23").build(),
                        Rule.builder()
                                .sequence("3.15")
                                .title("药包材登记资料的完整性校验")
                                .description("目录结构必须符合《申报资料电子光盘技术要求》的规定。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func24").build()
                ))
                .build();


        // PDF分析
        Group group_4 = Group.builder()
                .sequence("4")
                .name("PDF分析")
                .groupList(new ArrayList<>())
                .ruleList(Arrays.asList(
                        Rule.builder()
                                .sequence("4.1")
                                .title("PDF文件必须可读")
                                .description("针对被破坏或不可读的PDF文件（因内容无效，或页码数为0）进行检查，并提示错误信息。")
                                .severityLevel(SeverityLevel.ERROR.getLevel())
                                .func("ValidateByRule.func25").build(),
                        Rule.builder()
                                .sequence("4.2")
                                .title("PDF文件不能有密码保护")
                                .description("不能提交使用密码保护且无法打开的文件。")
                                .severityLevel(SeverityLevel.ERROR.getLevel())
                                .func("ValidateByRule.func26").build(),
                        Rule.builder()
                                .sequence("4.3")
                                .title("PDF版本必须正确")
                                .description("允许的PDF文件版本为1.4，1.5，1.6，1.7，PDF/A-1，PDF/A-2。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func27").build(),
                        Rule.builder()
                                .sequence("4.4")
                                .title("不允许带附件的PDF文件")
                                .description("PDF文件中不能嵌入任何附件。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func28").build(),
                        Rule.builder()
                                .sequence("4.5")
                                .title("PDF文件不能有任何安全设置")
                                .description("不能提交有安全设置的PDF文件，例如限制选择文本或图形等。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func29").build(),
                        Rule.builder()
                                .sequence("4.6")
                                .title("PDF初始视图正确")
                                .description("有书签的文件在初始视图中应显示书签。放大率和页面布局应设置为默认。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func30").build(),
                        Rule.builder()
                                .sequence("4.7")
                                .title("大于5页的文件建议添加书签")
                                .description("对于超过5页的文件，建议添加书签进行辅助导航。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func31").build(),
                        Rule.builder()
                                .sequence("4.8")
                                .title("PDF内容限制")
                                .description("PDF文件不能包含JavaScript，3D内容或动态内容（音频/视频）。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func32").build(),
                        Rule.builder()
                                .sequence("4.9")
                                .title("PDF内容可搜索")
                                .description("PDF文件中的文本必须可搜索。 如果是扫描页面，则应使用OCR提供可搜索的文本。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func33").build(),
                        Rule.builder()
                                .sequence("4.10")
                                .title("书签必须指向相对路径")
                                .description("PDF文件中必须使用指向相对路径的书签，不允许使用指向绝对路径的书签。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func34").build(),
                        Rule.builder()
                                .sequence("4.11")
                                .title("有网页、邮箱地址或其他外部链接的书签")
                                .description("PDF文件中不允许使用包含网页链接、电子邮箱地址或其他外部链接的书签。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func35").build(),
                        Rule.builder()
                                .sequence("4.12")
                                .title("不允许有未知动作的书签")
                                .description("不允许使用GoTo，GoToR和Launch以外的操作类型的书签。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func36").build(),
                        Rule.builder()
                                .sequence("4.13")
                                .title("书签不能失效")
                                .description("不允许在PDF文件中使用失效的书签（例如：未分配任何操作的书签）。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func37").build(),
                        Rule.builder()
                                .sequence("4.14")
                                .title("书签不能被损坏")
                                .description("PDF文件中包含损坏的书签（例如：书签指向地址不存在）时将提示警告信息。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func38").build(),
                        Rule.builder()
                                .sequence("4.15")
                                .title("书签不能有多个动作")
                                .description("不允许有指定多个动作的书签（例如，打开两个不同的页面）。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func39").build(),
                        Rule.builder()
                                .sequence("4.16")
                                .title("书签必须承前缩放（Inherit Zoom）")
                                .description("所有的书签的放大率设置应为承前缩放（Inherit Zoom）。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func40").build(),
                        Rule.builder()
                                .sequence("4.17")
                                .title("超文本链接必须使用相对路径")
                                .description("PDF文件中的超文本链接必须使用相对路径，不允许使用绝对路径。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func41").build(),
                        Rule.builder()
                                .sequence("4.18")
                                .title("有网页、邮箱地址或其他外部链接的超文本链接")
                                .description("PDF文件中不允许使用包含网页链接、电子邮箱地址或其他外部链接的超文本链接。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func42").build(),
                        Rule.builder()
                                .sequence("4.19")
                                .title("不允许有未知动作的超文本链接")
                                .description("不允许在PDF文件使用除GoTo, GoToR和Launch以外动作类型的超文本链接。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func43").build(),
                        Rule.builder()
                                .sequence("4.20")
                                .title("超文本链接不能处于失效状态")
                                .description("不允许在PDF文件中使用失效的超文本链接（例如：未指定任何操作的超文本链接）。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func44").build(),
                        Rule.builder()
                                .sequence("4.21")
                                .title("超文本链接不能被损坏")
                                .description("PDF文件中包含损坏的超文本链接（例如：超文本链接指向地址不存在）时将提示警告信息。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func45").build(),
                        Rule.builder()
                                .sequence("4.22")
                                .title("超文本链接不能有多个动作")
                                .description("不允许设置有多个指定动作(例如，打开两个不同的页面)的超文本链接。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func46").build(),
                        Rule.builder()
                                .sequence("4.23")
                                .title("超文本链接必须承前缩放（Inherit Zoom）")
                                .description("所有超文本链接的放大率设置应为承前缩放（Inherit Zoom）。")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func47").build(),
                        Rule.builder()
                                .sequence("4.24")
                                .title("如使用非标准字体，需嵌入在PDF文件中")
                                .description("PDF文件应尽量使用标准字体。如果包含非标准字体，则需在文件中嵌入该非标准字体。标准字体列表如下：\n" +
                                        "宋体\n" +
                                        "黑体\n" +
                                        "Times New Roman\n" +
                                        "Times New Roman Italic\n" +
                                        "Times New Roman Bold\n" +
                                        "Times New Roman Bold Italic\n" +
                                        "Arial\n" +
                                        "Arial Italic\n" +
                                        "Arial Bold\n" +
                                        "Arial Bold Italic\n" +
                                        "Courier New\n" +
                                        "Courier New Italic\n" +
                                        "Courier New Bold\n" +
                                        "Courier New Bold Italic\n" +
                                        "Symbol\n" +
                                        "Zapf Dingbats" +
                                        "")
                                .severityLevel(SeverityLevel.INFO.getLevel())
                                .func("ValidateByRule.func48").build()
                ))
                .build();

        // This list, like each ruleList above, is created by Arrays.asList, so set can replace an
        // element but add or remove throws UnsupportedOperationException. The order 1 to 4 written
        // here is the order consumers get. The sequences are strings, and sorted as text "2.10"
        // and "2.11" would come before "2.2", and "4.10" before "4.2". Only list position keeps
        // the numeric order. Levels split into 15 ERROR rules (1.3, 1.4, all of group 2, 4.1, 4.2)
        // and 39 INFO rules, and the INFO rules include all fifteen completeness checks in group
        // 3.
        List<Group> groups = Arrays.asList(group_1, group_2, group_3, group_4);
        // The version "1.0.1" appears twice: once at the end of the first argument and once as the
        // fourth argument. Changing one without the other leaves the two out of step. The third
        // argument is a Chinese display name, and "zh" is passed alongside it.
        // Returned directly, with no copy. The caller receives the same group and rule objects
        // that were built above.
        return new Profile("CDE-Nees-validator-V1.0.1", "zh", "电子申报验证标准", "1.0.1", groups);
    }
}
