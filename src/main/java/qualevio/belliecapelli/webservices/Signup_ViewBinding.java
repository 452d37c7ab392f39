/*
 * Copies the signup screen's views into fields of a Signup instance and clears them again. The
 * constructors find each view by resource id under a source view and store it in the matching
 * target field. unbind later nulls every one of those fields and drops the target, so a binding
 * can be undone only once.
 */
package qualevio.belliecapelli.webservices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import qualevio.belliecapelli.R;

public class Signup_ViewBinding implements Unbinder {
  private Signup target;

  @UiThread
  public Signup_ViewBinding(Signup target) {
    // The window's decor view is the search root, so the activity's layout must already be in
    // place when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Signup_ViewBinding(Signup target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the given class;
    // the quoted field name appears in that error.
    target._nameText = Utils.findRequiredViewAsType(source, R.id.input_name, "field '_nameText'", EditText.class);
    target._phoneText = Utils.findRequiredViewAsType(source, R.id.input_number_cellular, "field '_phoneText'", EditText.class);
    target._emailText = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_emailText'", EditText.class);
    target._passwordText = Utils.findRequiredViewAsType(source, R.id.input_password, "field '_passwordText'", EditText.class);
    target._passwordcText = Utils.findRequiredViewAsType(source, R.id.input_password_confirm, "field '_passwordcText'", EditText.class);
    target._indirizzoText = Utils.findRequiredViewAsType(source, R.id.input_address, "field '_indirizzoText'", EditText.class);
    target._cittaText = Utils.findRequiredViewAsType(source, R.id.input_city, "field '_cittaText'", EditText.class);
    target._privacyLink = Utils.findRequiredViewAsType(source, R.id.link_privacy, "field '_privacyLink'", TextView.class);
    target._signupButton = Utils.findRequiredViewAsType(source, R.id.btn_sign_up, "field '_signupButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Signup target = this.target;
    // A second unbind fails here instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._nameText = null;
    target._phoneText = null;
    target._emailText = null;
    target._passwordText = null;
    target._passwordcText = null;
    target._indirizzoText = null;
    target._cittaText = null;
    target._privacyLink = null;
    target._signupButton = null;
  }
}
