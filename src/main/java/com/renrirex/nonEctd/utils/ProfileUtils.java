/*
 * Walks a Profile's tree of Groups, where each Group holds its own Rules and nested Groups, to
 * collect Rules and to write edited values back onto the matching node. Collection is depth-first:
 * a group's own rules come before those of its subgroups, in list order. Updates find the target
 * by comparing sequence values with equals and copy the edited fields onto the existing object, so
 * code holding the profile sees the change without the tree being rebuilt.
 */
package com.renrirex.nonEctd.utils;

import com.renrirex.nonEctd.entity.structure.Group;
import com.renrirex.nonEctd.entity.structure.Profile;
import com.renrirex.nonEctd.entity.structure.Rule;

import java.util.ArrayList;
import java.util.List;

public class ProfileUtils {

    public static void main(String[] args) {
    }

    /**
     * 获取所有Rule
     * @param profile
     * @return List<Rule>
     */
    public List<Rule> getRule (Profile profile){
        List<Rule> output = new ArrayList<>();

        // Profile-level entry point: gathers rules from every top-level group through the
        // recursive Group overload; an empty group list gives an empty list.
        for(Group g:profile.getGroupList()){
            output.addAll(this.getRule(g));
        }

        return output;
    }

    /**
     * 获取实际参与校验的所有Rule(仅包含被选中组下的Rule)
     * @param profile
     * @return List<Rule>
     */
    public List<Rule> getRuleBySelectedGroup (Profile profile){
        List<Rule> output = new ArrayList<>();

        for(Group g:profile.getGroupList()){
            output.addAll(this.getRuleBySelectedGroup(g));
        }

        return output;
    }

    /**
     * 获取组内所有的Rule（递归查找组及其子组下Rule）
     * @param group
     * @return List<Rule>
     */
    public List<Rule> getRule(Group group){
        List<Rule> output = new ArrayList<>();

        output.addAll(group.getRuleList());

        for(Group g:group.getGroupList()){
            output.addAll(this.getRule(g));
        }

        return output;
    }

    /**
     * 获取组内实际参与校验的所有Rule（递归查找组及其子组下Rule）
     * @param group
     * @return List<Rule>
     */
    public List<Rule> getRuleBySelectedGroup(Group group){
        List<Rule> output = new ArrayList<>();

        // 仅收集被选中组的Rule
        if(group.isSelected()){
            output.addAll(group.getRuleList());
        }

        // Subgroups are searched even when this group is unselected, so selection is tested per
        // group rather than inherited: A (selected, rule r1) containing B (unselected, r2)
        // containing C (selected, r3) yields [r1, r3].
        for(Group g:group.getGroupList()){
            output.addAll(this.getRuleBySelectedGroup(g));
        }

        return output;
    }

    /**
     * 修改profile中的group
     * @param profile
     * @param group
     * @return Profile
     */
    public Profile changeGroup (Profile profile,Group group){

        List<Group> subGroups=profile.getGroupList();
        for(Group g:subGroups){
            // Only this top-level loop stops at a match. A non-matching group is searched through
            // the Group overload, which edits the nested match in place, so reassigning g leaves
            // the list unchanged. The argument's sequence must be non-null.
            if(group.getSequence().equals(g.getSequence())){
                g.setSelected(group.isSelected());
                g.setIndeterminate(group.isIndeterminate());
                g.setName(group.getName());
                g.setImgPth(group.getImgPth());
                // Children and rules are set from the argument, so the matched node's subtree
                // becomes whatever the edited group carries.
                g.setGroupList(group.getGroupList());
                g.setRuleList(group.getRuleList());

                g.setDisable(group.isDisable());
                g.setVisible(group.isVisible());
                g.setInfoNum(group.getInfoNum());
                g.setWarnNum(group.getWarnNum());
                g.setErrorNum(group.getErrorNum());
                return profile;
            }else{
                if(g.getGroupList().size()>0){
                    g=this.changeGroup(g,group);
                }
            }
        }

        return profile;
    }

    /**
     * 修改profile中的rule
     * @param profile
     * @param rule
     * @return Profile
     */
    public Profile changeRule (Profile profile,Rule rule){

        List<Group> subGroups=profile.getGroupList();
        for(Group g:subGroups){
            // Every top-level group is searched, and the Group overload updates the matching rule
            // in place.
            g=this.changeRule(g,rule);
        }

        return profile;
    }

    /**
     * 修改group中的group
     * @param root
     * @param group
     * @return Group
     */
    public Group changeGroup (Group root,Group group){

        // On a match the node keeps its sequence and its other fields are overwritten. Without a
        // match every subgroup is searched, so nodes in separate branches that share the sequence
        // all get the update.
        if(root.getSequence().equals(group.getSequence())){
            // copy group
            root.setSelected(group.isSelected());
            root.setIndeterminate(group.isIndeterminate());
            root.setName(group.getName());
            root.setImgPth(group.getImgPth());
            root.setGroupList(group.getGroupList());
            root.setRuleList(group.getRuleList());

            root.setDisable(group.isDisable());
            root.setVisible(group.isVisible());
            root.setInfoNum(group.getInfoNum());
            root.setWarnNum(group.getWarnNum());
            root.setErrorNum(group.getErrorNum());
            return root;
        }else{
            if(root.getGroupList().size()>0){
                for(Group sub:root.getGroupList()){
                    sub=changeGroup(sub,group);
                }
            }
        }

        return root;
    }

    /**
     * 修改group中的rule
     * @param group
     * @param rule
     * @return Group
     */
    public Group changeRule (Group group, Rule rule){

        // This group's own rules are checked first, and the first match ends the call without
        // visiting subgroups; the search descends only when none matches.
        for(Rule r:group.getRuleList()){
            if(r.getSequence().equals(rule.getSequence())){
                // copy rule
                r.setSelected(rule.isSelected());
                r.setIndeterminate(rule.isIndeterminate());

                r.setDisable(rule.isDisable());
                r.setVisible(rule.isVisible());
                r.setTitle(rule.getTitle());

                r.setDescription(rule.getDescription());
                r.setImgPth(rule.getImgPth());
                r.setSeverityLevel(rule.getSeverityLevel());
                r.setFunc(rule.getFunc());
                r.setResult(rule.getResult());
                r.setMessageList(rule.getMessageList());

                return group;
            }
        }

        if(group.getGroupList().size()>0){
            for(Group sub:group.getGroupList()){
                sub=changeRule(sub,rule);
            }
        }

        return group;

    }

}
