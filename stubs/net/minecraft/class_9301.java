// Stand-in for Minecraft's class_9301 (WritableBookContentComponent).
package net.minecraft;

import java.util.List;

public record class_9301(List<class_9262<String>> pages) {
}
