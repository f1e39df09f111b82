package actionmode;

import android.view.MenuInflater;
import android.view.View;

import menuview.MenuBuilder;

// Stands in for shrunk library code (appcompat ActionMode) that the unused app.menu.ActionModeImpl names.
public abstract class BaseActionMode {
    public boolean titleOptionalHint;

    public abstract MenuInflater getMenuInflater();

    public abstract MenuBuilder getMenu();

    public abstract CharSequence getTitle();

    public abstract CharSequence getSubtitle();

    public abstract boolean isTitleOptional();

    public abstract void finish();

    public abstract void invalidate();

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setTitle(CharSequence title);

    public abstract void setTitle(int resId);

    public abstract void setSubtitle(int resId);

    /**
     * Abstract here, whereas appcompat's ActionMode implements it by storing the hint itself.
     */
    public abstract void setTitleOptionalHint(boolean titleOptional);

    public abstract void setCustomView(View view);

    public abstract View getCustomView();
}
