package me.bralatro.enchanter;

class BookEnchanterTest extends EnchanterJobs {
}
