package game.core;

// Created by GameCanvas; it holds nothing yet.
class InputState
{
}
