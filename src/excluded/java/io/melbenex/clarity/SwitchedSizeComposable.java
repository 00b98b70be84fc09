/*
 * Two-argument callback bound to one ResponsiveSizes value that renders one of seven sized
 * elements (title, subtitle, icon, label, button, header or body) chosen by selector. invoke casts
 * and unboxes its arguments once, before the switch, so every branch receives the same composer
 * and int. A second argument that is not an Integer fails before any branch runs.
 */
package io.melbenex.clarity;

public final class SwitchedSizeComposable implements N9.e_2 {

    public final int selector;
    public final ResponsiveSizes sizes;

    public SwitchedSizeComposable(ResponsiveSizes responsiveSizes, int i) {
        this.selector = i;
        this.sizes = responsiveSizes;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.selector;
        a0.l composer = (a0.l) obj;
        int iIntValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return MainActivityKt.sizedTitleText(this.sizes, composer, iIntValue);
            case 1:
                return MainActivityKt.sizedSubtitleText(this.sizes, composer, iIntValue);
            case 2:
                return MainActivityKt.sizedIcon(this.sizes, composer, iIntValue);
            case 3:
                return MainActivityKt.sizedLabelText(this.sizes, composer, iIntValue);
            case 4:
                return MainActivityKt.sizedButtonText(this.sizes, composer, iIntValue);
            case 5:
                return MainActivityKt.sizedHeaderText(this.sizes, composer, iIntValue);
            // Selector 6 and every value outside 0 to 5 produce body text.
            default:
                return MainActivityKt.sizedBodyText(this.sizes, composer, iIntValue);
        }
    }
}
