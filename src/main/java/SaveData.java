/**
 * Holds a saved snapshot of player progress, ship, planet and hint flags. reset pushes it into
 * MapData, GameState and the static flags on Game, clears any active contract, and then drops the
 * visited table. toString builds a tab-aligned text summary of the counters for display.
 */
public final class SaveData
{
  public boolean[][][] visited;
  public int credits;
  public int rating;
  public long timePlayed;
  public int kills;
  public int missionCount;
  public int level;
  public int earnedScore;
  public int nextLevelScore;
  public int stationsVisited;
  public int missionsCompleted;
  public boolean campaignActive;
  public boolean introSeen = false;
  public boolean mapHintShown = false;
  public boolean firstHintShown = false;
  public boolean hint0Shown = false;
  public boolean hint1Shown = false;
  public boolean hint2Shown = false;

  public Hull hull;
  public Planet planet;

  public SaveData()
  {
    // The visited table has fixed dimensions of 4 by 25 by 5, and every entry starts false.
    this.visited = new boolean[4][25][5];
  }

  public final void reset()
  {
    // The array is handed over as is, and the field is nulled at the end, so a second reset passes
    // null here.
    MapData.setVisited(this.visited);

    GameState.setEarnedScore(this.earnedScore);
    GameState.setNextLevelScore(this.nextLevelScore);
    GameState.updateScore(this.credits);
    GameState.setReputation(this.rating);
    GameState.setElapsedTicks(this.timePlayed);
    GameState.setKills(this.kills);
    GameState.setMissionCount(this.missionCount);
    GameState.setLevel(this.level);
    GameState.setEarnedScore(this.earnedScore);
    GameState.setNextLevelScore(this.nextLevelScore);
    // stationsVisited feeds setStationsVisited, and missionsCompleted feeds setCampaignStep.
    GameState.setStationsVisited(this.stationsVisited);
    GameState.setCampaignStep(this.missionsCompleted);
    GameState.setCampaignActive(this.campaignActive);
    GameState.setHull(this.hull);

    GameState.setPlanet(this.planet);

    // A restore always clears any contract.
    GameState.setContract(null);

    Game.introSeen = this.introSeen;
    Game.mapHintShown = this.mapHintShown;
    Game.firstHintShown = this.firstHintShown;
    Game.hint0Shown = this.hint0Shown;
    Game.hint1Shown = this.hint1Shown;
    Game.hint2Shown = this.hint2Shown;
    // This releases this object's reference to the table once MapData holds it.
    this.visited = null;
  }

  /**
   * Tab-separated summary for display. Hint flags, hull and planet are left out.
   */
  public final String toString()
  {
    return new StringBuffer().append("Времени проведено: \t\t").append(TimeFormat.formatElapsed(this.timePlayed)).append("\n").append("Уровень: \t\t").append(this.level).append("\n").append("Кредиты: \t\t").append(this.credits).append("\n\n").append("Рейтинг: \t\t").append(this.rating).append("\n").append("Убийства: \t\t").append(this.kills).append("\n").append("MissionCount: \t\t").append(this.missionCount).append("\n").append("Worth: \t\t").append(this.earnedScore).append("\n").append("LastWorth: \t\t").append(this.nextLevelScore).append("\n").append("Станции посещенно: \t\t").append(this.stationsVisited).append("\n").append("Миссии Кампании: \t\t").append(this.missionsCompleted).append("\n").toString();
  }
}
