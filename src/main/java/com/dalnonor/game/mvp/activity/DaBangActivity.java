/*
 * Hosts a DaBangFragment in a FrameLayout built in code. The layout gets the id sdk_dabang_content
 * so that the fragment transaction can target it. The game id comes from the intent extra gameId
 * and is 0 when the extra is absent.
 */
package com.dalnonor.game.mvp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.dalnonor.game.R;
import com.dalnonor.game.mvp.fragment.DaBangFragment;
import com.dalnonor.game.sdk.StatusBarStyle;
import com.dalnonor.game.sdk.StatusBarStyler;

/** A ranking (打榜) game's page (extra gameId), as GameLauncher.openGame opens it. */
public class DaBangActivity extends AppCompatActivity {

    public static final String EXTRA_GAME_ID = "gameId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarStyler.applyStatusBarStyle(this, StatusBarStyle.LIGHT_BLOCK);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.sdk_dabang_content);
        setContentView(content);
        // Only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, so adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sdk_dabang_content, new DaBangFragment().setGameId(getIntent().getLongExtra(EXTRA_GAME_ID, 0)))
                    .commit();
        }
    }
}
