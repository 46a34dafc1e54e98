/*
 * Static screen of security tips and FAQs with a close button and two toggle sections.
 * onCreateView wires the close icon to this fragment's onClick and gives each section its own
 * toggle listener bound to that section's arrow. The security-tips section uses ExpandListener,
 * which opens only from INVISIBLE. The FAQ section uses CollapseListener, which opens from any
 * state except VISIBLE.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.ixranor.kps.R;

/**
 * The close button pops the back stack. Each expand_collapse icon toggles one panel and
 * swaps its own arrow.
 */
public class SecurityFaqsFragment extends Fragment implements View.OnClickListener {
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmentsecurityfaqs, container, false);
        ((ImageView) view.findViewById(R.id.bt_close)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.action_TextView)).setText("Security Tips And FAQS");
        ConstraintLayout faqsLayout = (ConstraintLayout) view.findViewById(R.id.cl_FAQS);
        ConstraintLayout securityLayout = (ConstraintLayout) view.findViewById(R.id.cl_security_tips);
        ImageView plus_minuse = (ImageView) view.findViewById(R.id.expand_collapse);
        ImageView plus_minuse2 = (ImageView) view.findViewById(R.id.expand_collapse2);
        // The choice of listener decides the first click when a panel is GONE: ExpandListener
        // hides it as INVISIBLE, while CollapseListener shows it.
        plus_minuse.setOnClickListener(new ExpandListener(securityLayout, plus_minuse));
        plus_minuse2.setOnClickListener(new CollapseListener(faqsLayout, plus_minuse2));
        return view;
    }

    public void onClick(View v) {
        // Only bt_close is wired to this listener; the two arrows have their own.
        if (v.getId() == R.id.bt_close) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
