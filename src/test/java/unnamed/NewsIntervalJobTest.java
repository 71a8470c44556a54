package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The stored news check interval reloads the shown view with no Refresh chosen. */
public class NewsIntervalJobTest {

	@Test
	public void newsPostedAfterTheStartAppearsWhenTheStoredIntervalRunsOut() throws Exception {
		NewsFixture.news(NewsFixture.LAT, NewsFixture.LON, "Street fair", "Food.", 1);
		NewsFixture.start();
		final ListViewScreen list = NewsFixture.listView();
		// Two rows: one category header and one item.
		OptionsSteps.awaitRows(list, 2);

		NewsFixture.news(NewsFixture.LAT, NewsFixture.LON, "Parade", "Today.", 1);
		Thread.sleep(1000);
		// One second is far short of 20 minutes, so no reload may have happened yet.
		assertEquals("the stored 20 minutes have not run out", 2, OptionsSteps.rows(list).size());
		// zero minutes: the wait under way ends at once, as a changed interval takes effect mid-wait
		SettingsStore.getInstance().setNewsInterval(0);
		OptionsSteps.awaitRows(list, 3);
		// Put back so later tests in this JVM keep the 20-minute wait.
		SettingsStore.getInstance().setNewsInterval(20);
		assertEquals("Parade", ((NewsItem) OptionsSteps.rows(list).elementAt(1)).getLabel());
	}
}
