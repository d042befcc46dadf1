// Stand-in for Mojang brigadier's Suggestions: the completions offered.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> list) {}
