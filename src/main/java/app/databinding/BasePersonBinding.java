/*
 * Abstract base for a person row binding: keeps six view references and, as protected fields, the
 * click callback, person and list position that subclass setters fill in.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.ViewDataBinding;

import com.app.nobrokerhood.models.Person;
import com.google.android.material.imageview.ShapeableImageView;
import app.multiprofile.ProfileClickListener;

public abstract class BasePersonBinding extends ViewDataBinding {


@NonNull
public final Barrier barrier;

@Nullable
public final AppCompatImageView endRightArrow;

@NonNull
public final TextView initialsText;

@NonNull
public final ShapeableImageView profileImage;

@NonNull
public final TextView nameText;

@NonNull
public final TextView statusText;

protected ProfileClickListener callback;

protected Person person;

/**
 * Boxed, so a position can be absent and stay null.
 */
protected Integer position;

/**
 * The parameter order (barrier, statusText, endRightArrow, profileImage, initialsText, nameText)
 * differs from the field declaration order, so callers must pass views by position exactly as
 * listed here.
 */
protected BasePersonBinding(Object _bindingComponent, View _root, int _localFieldCount, Barrier barrier, TextView statusText, AppCompatImageView endRightArrow, ShapeableImageView profileImage, TextView initialsText, TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
        this.barrier = barrier;
        this.statusText = statusText;
        this.endRightArrow = endRightArrow;
        this.profileImage = profileImage;
        this.initialsText = initialsText;
        this.nameText = nameText;
    }
}
