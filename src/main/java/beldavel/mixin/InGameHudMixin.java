/*
 * Injects at the start of the hud's hotbar draw method and cancels that call while the client
 * reports the hotbar as hidden. Only the hotbar is skipped; the rest of the hud still draws.
 */
package beldavel.mixin;

import beldavel.BeldavelClient;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the hotbar (class_329.method_1759, renderHotbar) while a glitch hides it.
 */
@Environment(EnvType.CLIENT)
@Mixin(targets = "net.minecraft.class_329")
public abstract class InGameHudMixin {
    @Inject(method = "method_1759", at = @At("HEAD"), cancellable = true)
    private void beldavel$hideHotbar(CallbackInfo ci) {
        // The flag is checked on every hotbar draw, so the hotbar shows again as soon as the
        // client clears it.
        if (BeldavelClient.isHotbarHidden()) {
            ci.cancel();
        }
    }
}
