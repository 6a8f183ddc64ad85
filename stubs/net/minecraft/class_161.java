// Stand-in for Minecraft's class_161 (Advancement): its criterion names.
package net.minecraft;

import java.util.Set;

public record class_161(Set<String> criteria) {
}
