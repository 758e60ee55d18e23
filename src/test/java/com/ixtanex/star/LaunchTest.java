package com.ixtanex.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtanex.star.activity.MainActivity;
import com.ixtanex.star.activity.WelcomeActivity;

import org.junit.Test;

import java.time.Duration;

public class LaunchTest extends StarTestCase {

	@Test
	public void splashLeadsToMainScreenWithFourTabs() {
		launch(WelcomeActivity.class);
		runFor(Duration.ofSeconds(5));
		assertEquals(MainActivity.class, top().getClass());
		for (String tab : new String[] {"首页", "论坛", "发现", "我的"}) {
			assertTrue(tab, shows(tab));
		}
	}
}
