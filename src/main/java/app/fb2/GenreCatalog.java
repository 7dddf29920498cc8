/*
 * Builds a fixed two-level genre catalog once, when the class is loaded, and exposes it through a
 * single shared instance. The constructor first fills a map from each genre id to a leaf TreeItem
 * holding that id and a display title, then creates sixteen group TreeItems and attaches those
 * same leaf objects to them as children, in a fixed order. The map and the group list therefore
 * share leaf objects, so any state kept on a leaf, such as its entries, is seen through both.
 * Callers read the map for lookups by id and the ordered group list for display, optionally
 * filtered to groups whose own entry list is not empty.
 */
package app.fb2;

import app.model.TreeItem;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Final with a private constructor, so the eagerly created instance below is the only one; all
 * state lives in the two collections, which are filled once and never rebuilt.
 */
public final class GenreCatalog
{
	/**
	 * Maps each leaf genre id string to its TreeItem; holds 108 entries after construction. Group
	 * items are not stored here, so a lookup of a key shared with a group id, such as "sf" or
	 * "home", returns the leaf, not the group.
	 */
	private Hashtable genresById = new Hashtable();
	/**
	 * Ordered list of the sixteen group TreeItems in the order the constructor appends them. It
	 * fixes the display order, which the Hashtable above cannot supply because its iteration order
	 * does not follow insertion order.
	 */
	private Vector topGenres = new Vector();
	
	/**
	 * Initialized in the static field initializer, so the constructor runs once, on class load,
	 * before any getter can be called.
	 */
	private static GenreCatalog instance = new GenreCatalog();

	/**
	 * Returns the live table itself, not a copy, so a caller's put or remove changes the catalog
	 * every other caller sees.
	 */
	public final Hashtable getGenresById()
	{
		return (this.genresById);
	}

	/**
	 * No lazy check is needed because the static field is already set when the class finishes
	 * loading.
	 */
	public static GenreCatalog getInstance()
	{
		return (GenreCatalog.instance);
	}
	
	/**
	 * Returns the live group list; the caller shares it with every other user of the catalog and
	 * should not reorder or modify it unless that is intended globally.
	 */
	public final Vector getTopGenres()
	{
		return (this.topGenres);
	}
	
	/**
	 * Filters the groups by their own entry count. It does not look at the children's entries
	 * directly, so a group counts as non-empty only if its TreeItem's getEntries() reports at
	 * least one element.
	 */
	public final Vector getNonEmptyTopGenres()
	{
		TreeItem genre;
		// A fresh Vector on each call, so callers may modify the result without touching
		// topGenres, although the TreeItems inside are still the shared ones.
		Vector nonEmpty = new Vector();
		
		// Walks topGenres in index order, so the result keeps the catalog's display order. For
		// example, if only the "det" and "sci" groups hold entries, the result is those two, in
		// that order.
		for (int i = 0; i < this.topGenres.size(); i++)
		{
			genre = (TreeItem)this.topGenres.elementAt(i);
			
			// A group whose entry list has size 0 is skipped. If every group is empty, the method
			// returns an empty Vector rather than null.
			if (genre.getEntries().size() > 0)
				nonEmpty.addElement(genre);
		}
		
		// The result holds references to the shared group items, so entries added to them later
		// also show up through this Vector.
		return (nonEmpty);
	}
	
	/**
	 * The steps must run in this order: every leaf has to be in the map before the grouping
	 * section looks it up, because Hashtable.get returns null for an absent key, and that null
	 * would be passed to addChild.
	 */
	private GenreCatalog()
	{
		// Each leaf is created with the same string as both its map key and its TreeItem id, so
		// the key and the item's id stay in agreement; a key edited in only one place would break
		// that.
		this.genresById.put("sf_action", new TreeItem("sf_action", "Боевая фантастика"));
		this.genresById.put("sf_epic", new TreeItem("sf_epic", "Эпическая фантастика"));
		this.genresById.put("sf_heroic", new TreeItem("sf_heroic", "Героическая фантастика"));
		this.genresById.put("sf_detective", new TreeItem("sf_detective", "Детективная фантастика"));
		this.genresById.put("sf_cyberpunk", new TreeItem("sf_cyberpunk", "Киберпанк"));
		this.genresById.put("sf_space", new TreeItem("sf_space", "Космическая фантастика"));
		this.genresById.put("sf_social", new TreeItem("sf_social", "Социально-психологическая фантастика"));
		this.genresById.put("sf_horror", new TreeItem("sf_horror", "Ужасы и Мистика"));
		this.genresById.put("sf_humor", new TreeItem("sf_humor", "Юмористическая фантастика"));
		this.genresById.put("sf_fantasy", new TreeItem("sf_fantasy", "Фэнтези"));
		// The plain "sf" leaf is a separate item from the "sf" group built further down. Only this
		// leaf is reachable through the map.
		this.genresById.put("sf", new TreeItem("sf", "Научная Фантастика"));
		this.genresById.put("det_classic", new TreeItem("det_classic", "Классический детектив"));
		this.genresById.put("det_police", new TreeItem("det_police", "Полицейский детектив"));
		this.genresById.put("det_action", new TreeItem("det_action", "Боевик"));
		this.genresById.put("det_irony", new TreeItem("det_irony", "Иронический детектив"));
		this.genresById.put("det_history", new TreeItem("det_history", "Исторический детектив"));
		this.genresById.put("det_espionage", new TreeItem("det_espionage", "Шпионский детектив"));
		this.genresById.put("det_crime", new TreeItem("det_crime", "Криминальный детектив"));
		this.genresById.put("det_political", new TreeItem("det_political", "Политический детектив"));
		this.genresById.put("det_maniac", new TreeItem("det_maniac", "Маньяки"));
		this.genresById.put("det_hard", new TreeItem("det_hard", "Крутой детектив"));
		this.genresById.put("thriller", new TreeItem("thriller", "Триллер"));
		this.genresById.put("detective", new TreeItem("detective", "Детектив"));
		this.genresById.put("prose_classic", new TreeItem("prose_classic", "Классическая проза"));
		this.genresById.put("prose_history", new TreeItem("prose_history", "Историческая проза"));
		this.genresById.put("prose_contemporary", new TreeItem("prose_contemporary", "Современная проза"));
		this.genresById.put("prose_counter", new TreeItem("prose_counter", "Контркультура"));
		this.genresById.put("prose_rus_classic", new TreeItem("prose_rus_classic", "Русская классическая проза"));
		this.genresById.put("prose_su_classics", new TreeItem("prose_su_classics", "Советская классическая проза"));
		this.genresById.put("love_contemporary", new TreeItem("love_contemporary", "Современные любовные романы"));
		this.genresById.put("love_history", new TreeItem("love_history", "Исторические любовные романы"));
		this.genresById.put("love_detective", new TreeItem("love_detective", "Остросюжетные любовные романы"));
		this.genresById.put("love_short", new TreeItem("love_short", "Короткие любовные романы"));
		this.genresById.put("love_erotica", new TreeItem("love_erotica", "Эротика"));
		this.genresById.put("adv_western", new TreeItem("adv_western", "Вестерн"));
		this.genresById.put("adv_history", new TreeItem("adv_history", "Исторические приключения"));
		this.genresById.put("adv_indian", new TreeItem("adv_indian", "Приключения про индейцев"));
		this.genresById.put("adv_maritime", new TreeItem("adv_maritime", "Морские приключения"));
		this.genresById.put("adv_geo", new TreeItem("adv_geo", "Путешествия и география"));
		this.genresById.put("adv_animal", new TreeItem("adv_animal", "Природа и животные"));
		this.genresById.put("adventure", new TreeItem("adventure", "Прочие приключения"));
		this.genresById.put("child_tale", new TreeItem("child_tale", "Сказка"));
		this.genresById.put("child_verse", new TreeItem("child_verse", "Детские стихи"));
		this.genresById.put("child_prose", new TreeItem("child_prose", "Детская проза"));
		this.genresById.put("child_sf", new TreeItem("child_sf", "Детская фантастика"));
		this.genresById.put("child_det", new TreeItem("child_det", "Детские остросюжетные"));
		this.genresById.put("child_adv", new TreeItem("child_adv", "Детские приключения"));
		this.genresById.put("child_education", new TreeItem("child_education", "Детская образовательная литература"));
		this.genresById.put("children", new TreeItem("children", "Прочая детская литература"));
		this.genresById.put("poetry", new TreeItem("poetry", "Поэзия"));
		this.genresById.put("dramaturgy", new TreeItem("dramaturgy", "Драматургия"));
		this.genresById.put("antique_ant", new TreeItem("antique_ant", "Античная литература"));
		this.genresById.put("antique_european", new TreeItem("antique_european", "Европейская старинная литература"));
		this.genresById.put("antique_russian", new TreeItem("antique_russian", "Древнерусская литература"));
		this.genresById.put("antique_east", new TreeItem("antique_east", "Древневосточная литература"));
		this.genresById.put("antique_myths", new TreeItem("antique_myths", "Мифы. Легенды. Эпос"));
		this.genresById.put("antique", new TreeItem("antique", "Прочая старинная литература"));
		this.genresById.put("sci_history", new TreeItem("sci_history", "История"));
		this.genresById.put("sci_psychology", new TreeItem("sci_psychology", "Психология"));
		this.genresById.put("sci_culture", new TreeItem("sci_culture", "Культурология"));
		this.genresById.put("sci_religion", new TreeItem("sci_religion", "Религиоведение"));
		this.genresById.put("sci_philosophy", new TreeItem("sci_philosophy", "Философия"));
		this.genresById.put("sci_politics", new TreeItem("sci_politics", "Политика"));
		this.genresById.put("sci_business", new TreeItem("sci_business", "Деловая литература"));
		this.genresById.put("sci_juris", new TreeItem("sci_juris", "Юриспруденция"));
		this.genresById.put("sci_linguistic", new TreeItem("sci_linguistic", "Языкознание"));
		this.genresById.put("sci_medicine", new TreeItem("sci_medicine", "Медицина"));
		this.genresById.put("sci_phys", new TreeItem("sci_phys", "Физика"));
		this.genresById.put("sci_math", new TreeItem("sci_math", "Математика"));
		this.genresById.put("sci_chem", new TreeItem("sci_chem", "Химия"));
		this.genresById.put("sci_biology", new TreeItem("sci_biology", "Биология"));
		this.genresById.put("sci_tech", new TreeItem("sci_tech", "Технические науки"));
		this.genresById.put("science", new TreeItem("science", "Прочая научная литература"));
		this.genresById.put("comp_www", new TreeItem("comp_www", "Интернет"));
		this.genresById.put("comp_programming", new TreeItem("comp_programming", "Программирование"));
		this.genresById.put("comp_hard", new TreeItem("comp_hard", "Компьютерное \"железо\" (аппаратное обеспечение)"));
		this.genresById.put("comp_soft", new TreeItem("comp_soft", "Программы"));
		this.genresById.put("comp_db", new TreeItem("comp_db", "Базы данных"));
		this.genresById.put("comp_osnet", new TreeItem("comp_osnet", "ОС и Сети"));
		this.genresById.put("computers", new TreeItem("computers", "Прочая околокомпьютерная литература"));
		this.genresById.put("ref_encyc", new TreeItem("ref_encyc", "Энциклопедии"));
		this.genresById.put("ref_dict", new TreeItem("ref_dict", "Словари"));
		this.genresById.put("ref_ref", new TreeItem("ref_ref", "Справочники"));
		this.genresById.put("ref_guide", new TreeItem("ref_guide", "Руководства"));
		this.genresById.put("reference", new TreeItem("reference", "Прочая справочная литература"));
		this.genresById.put("nonf_biography", new TreeItem("nonf_biography", "Биографии и Мемуары"));
		this.genresById.put("nonf_publicism", new TreeItem("nonf_publicism", "Публицистика"));
		this.genresById.put("nonf_criticism", new TreeItem("nonf_criticism", "Критика"));
		this.genresById.put("design", new TreeItem("design", "Искусство и Дизайн"));
		this.genresById.put("nonfiction", new TreeItem("nonfiction", "Прочая документальная литература"));
		this.genresById.put("religion_rel", new TreeItem("religion_rel", "Религия"));
		this.genresById.put("religion_esoterics", new TreeItem("religion_esoterics", "Эзотерика"));
		this.genresById.put("religion_self", new TreeItem("religion_self", "Самосовершенствование"));
		this.genresById.put("religion", new TreeItem("religion", "Прочая религионая литература"));
		this.genresById.put("humor_anecdote", new TreeItem("humor_anecdote", "Анекдоты"));
		this.genresById.put("humor_prose", new TreeItem("humor_prose", "Юмористическая проза"));
		this.genresById.put("humor_verse", new TreeItem("humor_verse", "Юмористические стихи"));
		this.genresById.put("humor", new TreeItem("humor", "Прочий юмор"));
		this.genresById.put("home_cooking", new TreeItem("home_cooking", "Кулинария"));
		this.genresById.put("home_pets", new TreeItem("home_pets", "Домашние животные"));
		this.genresById.put("home_crafts", new TreeItem("home_crafts", "Хобби и ремесла"));
		this.genresById.put("home_entertain", new TreeItem("home_entertain", "Развлечения"));
		this.genresById.put("home_health", new TreeItem("home_health", "Здоровье"));
		this.genresById.put("home_garden", new TreeItem("home_garden", "Сад и огород"));
		this.genresById.put("home_diy", new TreeItem("home_diy", "Сделай сам"));
		this.genresById.put("home_sport", new TreeItem("home_sport", "Спорт"));
		this.genresById.put("home_sex", new TreeItem("home_sex", "Эротика, Секс"));
		// Last leaf. All 108 keys above are distinct, so no put overwrites an earlier entry.
		this.genresById.put("home", new TreeItem("home", "Прочиее домоводство"));
		
		// Group items carry camel-case labels rather than the titles the leaves hold, and they are
		// created here instead of being taken from the map, so they can share an id with a leaf
		// without a clash.
		TreeItem genre = new TreeItem("sf", "scienceFiction");
		genre.addChild((TreeItem)this.genresById.get("sf_action"));
		genre.addChild((TreeItem)this.genresById.get("sf_epic"));
		genre.addChild((TreeItem)this.genresById.get("sf_heroic"));
		genre.addChild((TreeItem)this.genresById.get("sf_detective"));
		genre.addChild((TreeItem)this.genresById.get("sf_cyberpunk"));
		genre.addChild((TreeItem)this.genresById.get("sf_space"));
		genre.addChild((TreeItem)this.genresById.get("sf_social"));
		genre.addChild((TreeItem)this.genresById.get("sf_horror"));
		genre.addChild((TreeItem)this.genresById.get("sf_humor"));
		// The "sf" leaf goes last in this group. Every leaf is attached to exactly one group, so
		// this group's children total 10.
		genre.addChild((TreeItem)this.genresById.get("sf"));
		this.topGenres.addElement(genre);
		
		// A group with a single child. "sf_fantasy" is attached here and is not also a child of
		// the science fiction group above.
		genre = new TreeItem("f", "fantasy");
		genre.addChild((TreeItem)this.genresById.get("sf_fantasy"));
		this.topGenres.addElement(genre);
		
		// The "thriller" and "detective" leaves lack the det_ prefix but are still grouped here.
		// Group membership is decided only by these addChild calls, not by key prefixes.
		genre = new TreeItem("det", "mysteriesAndThrillers");
		genre.addChild((TreeItem)this.genresById.get("det_classic"));
		genre.addChild((TreeItem)this.genresById.get("det_police"));
		genre.addChild((TreeItem)this.genresById.get("det_action"));
		genre.addChild((TreeItem)this.genresById.get("det_irony"));
		genre.addChild((TreeItem)this.genresById.get("det_history"));
		genre.addChild((TreeItem)this.genresById.get("det_espionage"));
		genre.addChild((TreeItem)this.genresById.get("det_crime"));
		genre.addChild((TreeItem)this.genresById.get("det_political"));
		genre.addChild((TreeItem)this.genresById.get("det_maniac"));
		genre.addChild((TreeItem)this.genresById.get("det_hard"));
		genre.addChild((TreeItem)this.genresById.get("thriller"));
		genre.addChild((TreeItem)this.genresById.get("detective"));
		this.topGenres.addElement(genre);

		// Six prose leaves, added in the order they will appear under this group.
		genre = new TreeItem("prose", "prose");
		genre.addChild((TreeItem)this.genresById.get("prose_classic"));
		genre.addChild((TreeItem)this.genresById.get("prose_history"));
		genre.addChild((TreeItem)this.genresById.get("prose_contemporary"));
		genre.addChild((TreeItem)this.genresById.get("prose_counter"));
		genre.addChild((TreeItem)this.genresById.get("prose_rus_classic"));
		genre.addChild((TreeItem)this.genresById.get("prose_su_classics"));
		this.topGenres.addElement(genre);
		
		genre = new TreeItem("love", "romance");
		genre.addChild((TreeItem)this.genresById.get("love_contemporary"));
		genre.addChild((TreeItem)this.genresById.get("love_history"));
		genre.addChild((TreeItem)this.genresById.get("love_detective"));
		genre.addChild((TreeItem)this.genresById.get("love_short"));
		genre.addChild((TreeItem)this.genresById.get("love_erotica"));
		this.topGenres.addElement(genre);
		
		genre = new TreeItem("adv", "adventure");
		genre.addChild((TreeItem)this.genresById.get("adv_western"));
		genre.addChild((TreeItem)this.genresById.get("adv_history"));
		genre.addChild((TreeItem)this.genresById.get("adv_indian"));
		genre.addChild((TreeItem)this.genresById.get("adv_maritime"));
		genre.addChild((TreeItem)this.genresById.get("adv_geo"));
		genre.addChild((TreeItem)this.genresById.get("adv_animal"));
		genre.addChild((TreeItem)this.genresById.get("adventure"));
		this.topGenres.addElement(genre);
		
		genre = new TreeItem("child", "childrensLiterature");
		genre.addChild((TreeItem)this.genresById.get("child_tale"));
		genre.addChild((TreeItem)this.genresById.get("child_verse"));
		genre.addChild((TreeItem)this.genresById.get("child_prose"));
		genre.addChild((TreeItem)this.genresById.get("child_sf"));
		genre.addChild((TreeItem)this.genresById.get("child_det"));
		genre.addChild((TreeItem)this.genresById.get("child_adv"));
		genre.addChild((TreeItem)this.genresById.get("child_education"));
		genre.addChild((TreeItem)this.genresById.get("children"));
		this.topGenres.addElement(genre);
		
		// This group's id equals the "poetry" leaf key; a lookup through getGenresById with that
		// key yields the leaf child, never this group.
		genre = new TreeItem("poetry", "poetryDramaturgy");
		genre.addChild((TreeItem)this.genresById.get("poetry"));
		genre.addChild((TreeItem)this.genresById.get("dramaturgy"));
		this.topGenres.addElement(genre);
		
		// Same pattern as above: the group id "antique" matches its last child's key, which is a
		// distinct TreeItem.
		genre = new TreeItem("antique", "ancientLiterature");
		genre.addChild((TreeItem)this.genresById.get("antique_ant"));
		genre.addChild((TreeItem)this.genresById.get("antique_european"));
		genre.addChild((TreeItem)this.genresById.get("antique_russian"));
		genre.addChild((TreeItem)this.genresById.get("antique_east"));
		genre.addChild((TreeItem)this.genresById.get("antique_myths"));
		genre.addChild((TreeItem)this.genresById.get("antique"));
		this.topGenres.addElement(genre);
		
		// The largest group, with 16 children. It ends with the catch-all "science" leaf, as most
		// groups here end with their unprefixed general key.
		genre = new TreeItem("sci", "scienceEducation");
		genre.addChild((TreeItem)this.genresById.get("sci_history"));
		genre.addChild((TreeItem)this.genresById.get("sci_psychology"));
		genre.addChild((TreeItem)this.genresById.get("sci_culture"));
		genre.addChild((TreeItem)this.genresById.get("sci_religion"));
		genre.addChild((TreeItem)this.genresById.get("sci_philosophy"));
		genre.addChild((TreeItem)this.genresById.get("sci_politics"));
		genre.addChild((TreeItem)this.genresById.get("sci_business"));
		genre.addChild((TreeItem)this.genresById.get("sci_juris"));
		genre.addChild((TreeItem)this.genresById.get("sci_linguistic"));
		genre.addChild((TreeItem)this.genresById.get("sci_medicine"));
		genre.addChild((TreeItem)this.genresById.get("sci_phys"));
		genre.addChild((TreeItem)this.genresById.get("sci_math"));
		genre.addChild((TreeItem)this.genresById.get("sci_chem"));
		genre.addChild((TreeItem)this.genresById.get("sci_biology"));
		genre.addChild((TreeItem)this.genresById.get("sci_tech"));
		genre.addChild((TreeItem)this.genresById.get("science"));
		this.topGenres.addElement(genre);
		
		genre = new TreeItem("comp", "computersAndInternet");
		genre.addChild((TreeItem)this.genresById.get("comp_www"));
		genre.addChild((TreeItem)this.genresById.get("comp_programming"));
		genre.addChild((TreeItem)this.genresById.get("comp_hard"));
		genre.addChild((TreeItem)this.genresById.get("comp_soft"));
		genre.addChild((TreeItem)this.genresById.get("comp_db"));
		genre.addChild((TreeItem)this.genresById.get("comp_osnet"));
		genre.addChild((TreeItem)this.genresById.get("computers"));
		this.topGenres.addElement(genre);
		
		genre = new TreeItem("ref", "references");
		genre.addChild((TreeItem)this.genresById.get("ref_encyc"));
		genre.addChild((TreeItem)this.genresById.get("ref_dict"));
		genre.addChild((TreeItem)this.genresById.get("ref_ref"));
		genre.addChild((TreeItem)this.genresById.get("ref_guide"));
		genre.addChild((TreeItem)this.genresById.get("reference"));
		this.topGenres.addElement(genre);
		
		genre = new TreeItem("nonf", "documentaryLiterature");
		genre.addChild((TreeItem)this.genresById.get("nonf_biography"));
		genre.addChild((TreeItem)this.genresById.get("nonf_publicism"));
		genre.addChild((TreeItem)this.genresById.get("nonf_criticism"));
		genre.addChild((TreeItem)this.genresById.get("design"));
		genre.addChild((TreeItem)this.genresById.get("nonfiction"));
		this.topGenres.addElement(genre);
		
		// The group id "religion" coincides with the key of its last child, which is fetched from
		// the map below.
		genre = new TreeItem("religion", "religionAndSpirituality");
		genre.addChild((TreeItem)this.genresById.get("religion_rel"));
		genre.addChild((TreeItem)this.genresById.get("religion_esoterics"));
		genre.addChild((TreeItem)this.genresById.get("religion_self"));
		genre.addChild((TreeItem)this.genresById.get("religion"));
		this.topGenres.addElement(genre);
		
		// The group id "humor" also coincides with its last child's key; the group and the leaf
		// remain two separate objects.
		genre = new TreeItem("humor", "humor");
		genre.addChild((TreeItem)this.genresById.get("humor_anecdote"));
		genre.addChild((TreeItem)this.genresById.get("humor_prose"));
		genre.addChild((TreeItem)this.genresById.get("humor_verse"));
		genre.addChild((TreeItem)this.genresById.get("humor"));
		this.topGenres.addElement(genre);
		
		// The final group, with ten children. Once it is appended, topGenres holds all sixteen
		// groups and the 108 leaves are fully distributed.
		genre = new TreeItem("home", "homeEconomics");
		genre.addChild((TreeItem)this.genresById.get("home_cooking"));
		genre.addChild((TreeItem)this.genresById.get("home_pets"));
		genre.addChild((TreeItem)this.genresById.get("home_crafts"));
		genre.addChild((TreeItem)this.genresById.get("home_entertain"));
		genre.addChild((TreeItem)this.genresById.get("home_health"));
		genre.addChild((TreeItem)this.genresById.get("home_garden"));
		genre.addChild((TreeItem)this.genresById.get("home_diy"));
		genre.addChild((TreeItem)this.genresById.get("home_sport"));
		genre.addChild((TreeItem)this.genresById.get("home_sex"));
		// The "home" leaf shares its id with this group; it is added last, so it appears after the
		// specific home_ leaves.
		genre.addChild((TreeItem)this.genresById.get("home"));
		// Appending this group completes construction. No code after this point alters either
		// collection.
		this.topGenres.addElement(genre);
	}
}
