/*
 * Checks that ProfileUtils.changeRule and changeGroup find their target in a pooled profile by
 * sequence and copy the change into it, and that getRuleBySelectedGroup then returns the selected
 * group's rules.
 */
package com.renrirex.nonEctd.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrirex.nonEctd.entity.ProfilePool;
import com.renrirex.nonEctd.entity.structure.Group;
import com.renrirex.nonEctd.entity.structure.Profile;
import com.renrirex.nonEctd.entity.structure.Rule;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ProfileUtilsTest {

    private final ProfileUtils profileUtils = new ProfileUtils();

    private Rule rule(Profile profile, String sequence) {
        // Searches all rules of the profile, and get() throws if no rule has that sequence.
        return profileUtils.getRule(profile).stream().filter(r -> r.getSequence().equals(sequence)).findFirst().get();
    }

    @Test
    void changeRuleCopiesEverythingButTheSequence() {
        Profile profile = new ProfilePool().getProfileList().get(0);
        // Every field is set so that each copied value can be checked below; the sequence 2.3 only
        // picks the rule to change.
        Rule change = Rule.builder().sequence("2.3").title("新标题").description("新描述").severityLevel(2)
                .func("ValidateByRule.func8").selected(true).disable(true).result("0").build();
        change.addMessage("标题", Arrays.asList("信息"));

        profileUtils.changeRule(profile, change);

        Rule changed = rule(profile, "2.3");
        assertEquals("2.3", changed.getSequence());
        assertEquals("新标题", changed.getTitle());
        assertEquals("新描述", changed.getDescription());
        assertEquals(2, changed.getSeverityLevel());
        assertEquals("ValidateByRule.func8", changed.getFunc());
        assertTrue(changed.isSelected() && changed.isDisable());
        assertEquals("0", changed.getResult());
        assertEquals(change.getMessageList(), changed.getMessageList());
    }

    @Test
    void changeGroupSelectsOnlyThatGroupsRules() {
        Profile profile = new ProfilePool().getProfileList().get(0);
        Group group3 = profile.getGroupList().get(2);
        // The change reuses group 3's own subgroups and rules and only turns selected on, so the
        // result shows what selection alone does.
        Group change = Group.builder().sequence("3").name(group3.getName()).selected(true)
                .groupList(group3.getGroupList()).ruleList(group3.getRuleList()).build();

        profileUtils.changeGroup(profile, change);

        assertTrue(profile.getGroupList().get(2).isSelected());
        // Equality with group 3's rule list expects that no other group of the pooled profile is
        // selected and that the rules come back in the group's order.
        assertEquals(group3.getRuleList(), profileUtils.getRuleBySelectedGroup(profile));
    }
}
