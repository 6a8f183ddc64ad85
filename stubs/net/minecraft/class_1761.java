// Stand-in for Minecraft's class_1761 (ItemGroup): the items it shows.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1761 {
    public final List<class_1792> items = new ArrayList<>();
}
