// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
    AIR, STONE, WRITTEN_BOOK, BOOK, BOOK_AND_QUILL, KNOWLEDGE_BOOK, BOOKSHELF, ENCHANTED_BOOK
}
