// Stand-in for Minecraft's class_9296 (ProfileComponent).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public record class_9296(GameProfile profile) {
}
