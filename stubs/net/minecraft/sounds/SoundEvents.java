// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents (the vanilla sounds the mod plays).
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent f_11993_ = new SoundEvent(), f_11995_ = new SoundEvent(), f_11996_ = new SoundEvent(),
            f_12065_ = new SoundEvent(), f_12392_ = new SoundEvent(), f_12445_ = new SoundEvent(),
            f_12450_ = new SoundEvent(), f_12639_ = new SoundEvent();

    private SoundEvents() {
    }
}
