/*
 * Drives an ImageButton as the heart control for HeartsController, swapping between two drawables
 * and tagging the button 1 when hearted and 0 when not.
 */
package com.mivovo.mivovo.view;

import android.widget.ImageButton;

import com.mivovo.mivovo.hearts.HeartsController;

public class HeartButton implements HeartsController.View {

    private int _resourceHearted;
    private int _resourceUnhearted;
    private boolean _isHearted = false;
    private boolean _wasChanged = false;
    private ImageButton _imgButton;

    public HeartButton(ImageButton button) {
        _imgButton = button;
    }

    /**
     * Call this before setHearted or toggleHeart; until then both ids are 0 and that is what gets
     * passed to setImageResource.
     */
    public void setResources(int hearted, int unhearted) {
        _resourceHearted = hearted;
        _resourceUnhearted = unhearted;
    }

    @Override
    public void toggleHeart() {
        setHearted(!_isHearted);
        // Flips on each toggle, so two toggles report false: it tracks whether the state differs
        // from where toggling began, and setHearted alone leaves it untouched.
        _wasChanged = !_wasChanged;
    }

    @Override
    public boolean isHearted() {
        return _isHearted;
    }

    public void setHearted(boolean isHearted) {
        _isHearted = isHearted;
        if (isHearted) {
            _imgButton.setImageResource(_resourceHearted);
            _imgButton.setTag(1);
        } else {
            _imgButton.setImageResource(_resourceUnhearted);
            _imgButton.setTag(0);
        }
    }

    @Override
    public boolean wasChanged() {
        return _wasChanged;
    }
}
